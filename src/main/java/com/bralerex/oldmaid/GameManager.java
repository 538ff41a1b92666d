/*
 * Runs an old maid game as a state machine that updateGame polls, reading the bit flags in
 * GameFlag and handling only the highest-priority pending phase on each call. The phases are the
 * pair animation, the field sweep, the field clear, the opening discards, discards after a draw,
 * the hand cut, and finally ordinary turns. Card moves start on free guiManager.MovingCardGuis
 * slots, and every phase returns early while isCardMoving is set, so the animations finish before
 * the state moves on. discardAllPairs and discardPairs move marks from the Players' hands into
 * scene.Field and set the flags that schedule the sweep. When one player is left, gameSet fills
 * rank, records player 0's place and passes the ranking to GameActivity.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

public class GameManager {
	/**
	 * Must be a GameActivity, because updateGame and gameSet cast it to play sounds and open the
	 * result screen.
	 */
	public Activity rootPage;
	
	/**
	 * Set either by the end of flipCard's animation or directly in updateGame; the next GAME_START
	 * step then calls gameSet.
	 */
	public boolean endGame;
	
	private float density;
	
	/**
	 * 各種サイズ////////////////////
	 */
	public int screenW,screenH;
	public double sizeScale;
	public int devicePadding;
	
	/**
	 * 時間管理///////////////////
	 */
	public long lastdate;
	public long msgTimer;
	public long msgInterval;
	public long turnCursorDate;

	public float volume;
	
	/**
	 * ゲームの進行を管理////////////
	 */	
	public int playerNumber;
	
	/**
	 * 状態フラグ(ビットの組み合わせ)
	 * 0x01:通常 0x02:捨て札移動待ち 0x04:場の更新 0x08:場の片付け
	 * 0x10:全員のペア捨て 0x20:引いた後のペア捨て 0x40:手札カット
	 */
	public int GameFlag;
	
	/**
	 * Index of the player whose hand is cut after a draw and checked for pairs in
	 * GAME_DISCARD_PAIR.
	 */
	public int prevPlayerId;
	public Player Players[];
	/**
	 * Index of the acting player; on player 0's turn updateGame waits for a selection instead of
	 * calling brain.decision.
	 */
	public int Turn;
	/**
	 * Indexed by finishing place, holding a player id; gameSet fills the places that are still -1.
	 */
	public int rank[];
	/**
	 * Indexed by rule id from 0 to RULE_MAX-1; loadGameRule fills it in the constructor.
	 */
	public boolean[] rules;
	
	/**
	 * Read by the GAME_CUT_HAND branch, which cuts once and then clears the flag on the following
	 * call.
	 */
	public boolean needToCutHand;
	
	public long UsualInterval;
	public long DiscardInterval;
	public long NoInterval;
	public int intervalFlag;
	
	/**
	 * Starts at 3, the index that updateGame's backward search reaches first from player 0.
	 */
	public int drawTarget; //カード引かれる人
	/**
	 * Every phase in updateGame returns early while this is set; this class never sets it.
	 */
	public boolean isCardMoving;
	public boolean isCardMoveFinished;
	
	/**
	 * Set when player 0's hand is opened; this class never clears it, so player 0's turn holds
	 * until something else does.
	 */
	public boolean isPlayerSelectWaiting;
	/**
	 * Set when a cut empties prevPlayerId's hand; the next GAME_START call then only advances the
	 * turn.
	 */
	public boolean needToPassCausePrevWin;
	public boolean nowClearField;
	
	/**
	 * 
	 * シーン////////////////////
	 * 
	 */
	public Scene scene;
	
	public boolean[] canSelect;
	public boolean[] decideSelect;
	
	/**
	 * GUI&オブジェクト管理##############
	 */
	public GuiManager guiManager;
    
    public boolean isSoundOn;
    
    /**
     * 出力用
     */
    public Record record;
    /**
     * When true, discard animations are skipped, the sweep is not started and getCurrentInterval
     * returns NoInterval.
     */
    public boolean isToResultPushed;
    
    
	public GameManager(Activity rootpage){
		//displayの取得
		Display display = ((WindowManager)rootpage.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		//スケール補正値の取得
        density = rootpage.getResources().getDisplayMetrics().density;
        
		//画面サイズの取得
		screenW = getPixel(320);
		screenH =display.getHeight();
		
		endGame=false;
		
		msgInterval=1000;
		msgTimer=Long.MIN_VALUE;
		turnCursorDate=-1;
		
		volume = 0;
		
		canSelect=new boolean[Defines.MAX_PLAYER_CARD];
		decideSelect = new boolean[Defines.MAX_PLAYER_CARD];
		Players=new Player[Defines.MAX_PLAYER];
		for(int i=0;i<Defines.MAX_PLAYER;i++){
			Players[i] = new Player(0);
		}
		playerNumber = Defines.MAX_PLAYER;
		
		rank = new int[Defines.MAX_PLAYER];
		for(int i=0;i<Defines.MAX_PLAYER;i++){
			rank[i] = -1;//-1は未設定を意味する
		}
		
		this.rootPage = rootpage;
		
		rules = new boolean[Defines.RULE_MAX];
		
		// Must run after rootPage and rules are assigned, since it reads preferences through
		// rootPage and writes into rules.
		loadGameRule();
		
		scene=new Scene(this);
		guiManager = new GuiManager(rootpage.getResources(),rootpage);
			
		isPlayerSelectWaiting = false;
		needToPassCausePrevWin = false;
		
		
        
        Turn = 0;
        prevPlayerId = 3;
        
        isSoundOn = true;
        drawTarget = 3;
        needToCutHand = false;
        intervalFlag=Defines.INTERVAL_USUAL;
        UsualInterval = 600;
        DiscardInterval = 400;
        NoInterval = 0;
        
        
        record = new Record(rootPage);
        isToResultPushed = false;
	}
	
	/**************************************
	 * Update///////////////////////
	 * 処理順番を制御
	 */
	public boolean updateGame(){
		// Returns false only on the call that ends the game through gameSet. The else-if chain
		// handles one flag per call in the order below, so GAME_START turns wait until all pair,
		// sweep and cut flags are cleared.
		guiManager.checkGuiTimer(this);
		//カードを出す
		if(gameFlagIs(Defines.GAME_PAIR_MOVE)){
			if(isCardMoving)return true ;
			else{
					// The pair has reached the field, so control passes to the sweep phase.
					unsetGameFlag(Defines.GAME_PAIR_MOVE);
					setGameFlag(Defines.GAME_PAIR_SHOW_OK);
			}
		}else if(gameFlagIs(Defines.GAME_PAIR_SHOW_OK)){//場のカードを流す
			if(isCardMoving)return true ;
			else if(gameFlagIs(Defines.GAME_START) && !isToResultPushed){
				// Each occupied field slot slides right by screenW on the first free control, and
				// MoveInControl hides it at the end.
				for(int i=0;i<Defines.MAX_FIELD_CARD;i++){
					if(scene.Field[i].mark!=0){
						for(int j=0;j<Defines.MAX_GUI_CONTROL;j++){
							if(guiManager.MovingCardGuis[j].isActive==false){
								guiManager.MovingCardGuis[j].setControl(scene.FieldCardSprs[i],
										0, 0,screenW,0,this);
								break;
							}
						}
					}
				}
				// GAME_PAIR_EXIT_OK waits for these slides before it clears the field.
				setGameFlag(Defines.GAME_PAIR_EXIT_OK);
			}
			// GAME_PAIR_SHOW_OK is dropped even when the sweep was not queued.
			unsetGameFlag(Defines.GAME_PAIR_SHOW_OK);
			
			
			// The sound plays whether or not the sweep was started.
			if(isSoundOn){
				((GameActivity)rootPage).soundPool.play(((GameActivity)rootPage).soundEffects.get(Defines.SE_MOVECARD), volume, volume, 0, 0, 1);
			}
		}else if(gameFlagIs(Defines.GAME_PAIR_EXIT_OK)){//場を片付ける
			if(isCardMoving)return true ;
			// Clears every field slot once the slides have ended, so the next discard starts from
			// an empty field.
			for(int i=0;i<Defines.MAX_FIELD_CARD;i++){
				scene.Field[i].mark=0;
				scene.FieldCardSprs[i].spr.tex.setVisibility(View.INVISIBLE);
			}
			
			unsetGameFlag(Defines.GAME_PAIR_EXIT_OK);
			
		}else if(gameFlagIs(Defines.GAME_DISCARD_ALL_PAIR)){//全員のペアを捨てる
			if(isCardMoving)return true ;
			// Only one pair is removed per call, so GAME_DISCARD_ALL_PAIR stays set until no player
			// has a pair left.
			if(discardAllPairs()){
				intervalFlag=Defines.INTERVAL_USUAL;
				unsetGameFlag(Defines.GAME_DISCARD_ALL_PAIR);	
				// With RULE_OMIT_FIRST on, pairs move without animation, so no sweep is queued.
				if(!isRuled(Defines.RULE_OMIT_FIRST)){
					setGameFlag(Defines.GAME_PAIR_SHOW_OK);
				}
				setGameFlag(Defines.GAME_START);
			}
		}else if(gameFlagIs(Defines.GAME_DISCARD_PAIR)){//引いたカードでペアを捨てる
			if(isCardMoving)return true ;
				// Removes at most one pair from the player who drew.
				discardPairs(prevPlayerId,false);
				unsetGameFlag(Defines.GAME_DISCARD_PAIR);
				setGameFlag(Defines.GAME_START);
		}else if(gameFlagIs(Defines.GAME_CUT_HAND)){//手札をカット
			if(isCardMoving)return true ;
			// Cutting takes two calls. The first cuts and returns, and the next one clears
			// GAME_CUT_HAND.
			if(needToCutHand){
				// The cut happens only on this call; the next call with GAME_CUT_HAND set falls to
				// the else branch.
				Players[prevPlayerId].CutCard(prevPlayerId,this);
				needToCutHand=false;
				// An empty hand after the cut makes the next GAME_START call pass the turn instead
				// of playing it.
				if(Players[prevPlayerId].cardnumber<=0)needToPassCausePrevWin=true;
				return true;
			}else{
				unsetGameFlag(Defines.GAME_CUT_HAND);
				needToCutHand=false;
			}
		}else if(gameFlagIs(Defines.GAME_START)){//NormalState
			if(isCardMoving)return true;
			
			if(endGame){
				gameSet();
				return false;
			}
			
			// When playerNumber is 1 or less, the first player still holding cards ends the game.
			// For a computer player the first card is flipped face up and the flip animation sets
			// endGame; for player 0, or after results are requested, endGame is set at once.
			if(playerNumber<=1){					
				for(int i=0;i<Defines.MAX_PLAYER;i++){
					if(Players[i].cardnumber<=0)continue;
					
					if(i!=0 && !isToResultPushed){
						Players[i].CardSprs[0].flipCard(Players[i].Card[0].mark, this);
						for(int j=1;j<Defines.MAX_PLAYER_CARD;j++){
							if(Players[i].CardSprs[j]!=null)
							Players[i].CardSprs[j].spr.tex.setVisibility(View.INVISIBLE);	
						}
					}else{
						endGame=true;
					}
					
					
					break;
				}
				return true;
			}
			
			
			// Only passes the turn on this call, without a draw.
			if(needToPassCausePrevWin){
				scene.TurnToNextPlayer(this);
				needToPassCausePrevWin = false;
				return true;
			}
			
			// Player 0's turn opens the hand and the turn marker once, then returns true on every
			// call while isPlayerSelectWaiting stays set.
			if(Turn==0 && Players[0].cardnumber>0){
								
				if(!isPlayerSelectWaiting){
					//自分の手札を開く
					guiManager.openHand(drawTarget,this);
					
					if(Players[Turn].cardnumber>0){
						for(int i=0;i<Defines.MAX_PLAYER;i++){
							if(i==Turn){
								scene.turnShowGuis[i ].spr.tex.setVisibility(View.VISIBLE);
							}else{
								scene.turnShowGuis[i ].spr.tex.setVisibility(View.INVISIBLE);					
							}
						}
					}
					isPlayerSelectWaiting = true;
				}
				if(isPlayerSelectWaiting){//カードが引かれるのを待つ
					return true;
				}
			}
			
			// A player with no cards skips the draw and goes straight to TurnToNextPlayer.
			if(Players[Turn].cardnumber>0){
				int targetId=Turn;
				if(!isToResultPushed){
					for(int i=0;i<Defines.MAX_PLAYER;i++){
						if(i==Turn){
							scene.turnShowGuis[i ].spr.tex.setVisibility(View.VISIBLE);
						}else{
							scene.turnShowGuis[i ].spr.tex.setVisibility(View.INVISIBLE);					
						}
					}
				}
				// Walks backward to the nearest earlier player who holds cards, wrapping from
				// below 0 to index 3. For example, with Turn 1 and player 0 out, targetId goes 0,
				// then -1 becoming 3, and player 3 is chosen.
				do{
                    targetId--;
                    if(targetId==Turn)break;
                    if(targetId<0)targetId=3;
				}while(Players[targetId].cardnumber<=0);
				
                
				// brain.decision chooses the card index to take from targetId, and drawCard moves
				// it into the current player's hand.
				int cardId=Players[Turn].brain.decision(targetId,this);
				Players[Turn].drawCard(targetId, cardId,this);
			}
			scene.TurnToNextPlayer(this);
			
		}
		
		return true;
	}
	/**
	 * 現在のインターバルを返す
	 * 
	 * 新たな特殊状況を追加する際は追記
	 */
	public long getCurrentInterval(){
		// isToResultPushed overrides every flag. INTERVAL_SHORT and INTERVAL_DISCARD share
		// DiscardInterval, and an unknown flag falls back to UsualInterval.
		if(isToResultPushed)return NoInterval;
		
		switch(intervalFlag){
		case Defines.INTERVAL_USUAL:
			return UsualInterval;
		case Defines.INTERVAL_SHORT:
		case Defines.INTERVAL_DISCARD:
			return DiscardInterval;
		case Defines.INTERVAL_NO:
			return NoInterval;
		}		
		return UsualInterval;
		
	}
	/**
	 * 
	 * @return 終了の合図
	 */
	public boolean discardAllPairs(){
		// No wait between steps while the whole table discards. updateGame resets this to
		// INTERVAL_USUAL when done.
		intervalFlag=Defines.INTERVAL_NO;
		// Checks players in index order and stops at the first one who had a pair, returning false
		// after removing one pair; true means no player with cards holds a pair. The turn marker
		// moves to each player as they are checked.
		for(int playerId=0;playerId<Defines.MAX_PLAYER;playerId++){
			if(Players[playerId].cardnumber<=0)continue;
			
			
			for(int i=0;i<Defines.MAX_PLAYER;i++){
				if(i==playerId){
					scene.turnShowGuis[i ].spr.tex.setVisibility(View.VISIBLE);
				}else{
					scene.turnShowGuis[i ].spr.tex.setVisibility(View.INVISIBLE);					
				}
			}
			
			Players[playerId].sortCard(this);
			// With RULE_OMIT_FIRST on, the pair moves without animation or a GAME_PAIR_MOVE wait.
			if(discardPairs(playerId,isRuled(Defines.RULE_OMIT_FIRST))){
				return false;
			}
			Players[playerId].sortCard(this);
		}
		return true;
	}
	/**
	 * Moves the first pair found to field slots 1 and 0, zeroes both hand slots and returns true.
	 * Returns false if there is no pair. isOmit skips the animation and the GAME_PAIR_MOVE wait.
	 */
	public boolean discardPairs(int playerId,boolean isOmit){
		// Each slot is compared with the later slots. The inner loop stops at the first empty slot
		// (mark 0), so no slot after a gap is compared with checkNum; with slot 3 empty, only
		// (0,1), (0,2) and (1,2) are tested from slot 0 and slot 1.
		for(int checkNum=0;checkNum<Defines.MAX_PLAYER_CARD;checkNum++){
			for(int cardNum=checkNum+1;cardNum<Defines.MAX_PLAYER_CARD;cardNum++){
				
				if(Players[playerId].Card[cardNum].mark==0)break;
				if(Defines.isPairCard(Players[playerId].Card[checkNum].mark,
						Players[playerId].Card[cardNum].mark)){
					
					Gui CardGui1 =Players[playerId].CardSprs[cardNum];
					Gui CardGui2 =Players[playerId].CardSprs[checkNum];
					
					// Uses the first free control to lift the card 20 px and then slide it by the
					// field sprite's position minus the card's, so it lands on FieldCardSprs[0],
					// where MoveInControl paints the mark.
					for(int i=0;i<Defines.MAX_GUI_CONTROL;i++){
						if(!guiManager.MovingCardGuis[i].isActive){
							if(!(isToResultPushed) && !isOmit){
							guiManager.MovingCardGuis[i].setDestControl(
									CardGui1,scene.FieldCardSprs[0],
									Players[playerId].Card[cardNum].mark,0,0,
									0,-20,
									scene.FieldCardSprs[0].spr.tex.getX()-CardGui1.spr.tex.getX(),
									scene.FieldCardSprs[0].spr.tex.getY()-CardGui1.spr.tex.getY()
									,this);
							}
							scene.Field[0].mark=Players[playerId].Card[cardNum].mark;
							
							// The slot is cleared only after its mark is copied to the field.
							Players[playerId].Card[cardNum].mark=0;
							break;
						}
					}
						
					// When the first card is animated its control is now active, so this search
					// picks a different slot for the second card.
					for(int i=0;i<Defines.MAX_GUI_CONTROL;i++){
						if(!guiManager.MovingCardGuis[i].isActive){
							if(!(isToResultPushed) && !isOmit){
							guiManager.MovingCardGuis[i].setDestControl(
									CardGui2,scene.FieldCardSprs[1],
									Players[playerId].Card[checkNum].mark,0,0,
									0,-20,
									scene.FieldCardSprs[1].spr.tex.getX()-CardGui2.spr.tex.getX(),
									scene.FieldCardSprs[1].spr.tex.getY()-CardGui2.spr.tex.getY()
									,this);
							}
							scene.Field[1].mark=Players[playerId].Card[checkNum].mark;
							
							
							Players[playerId].Card[checkNum].mark=0;
							break;
						}
					}
					// Without GAME_PAIR_MOVE the next step does not wait for any movement.
					if(!isOmit)
					setGameFlag(Defines.GAME_PAIR_MOVE);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True if any bit of flag is set, so a mask of several flags matches when any one of them is
	 * set.
	 */
	public boolean gameFlagIs(int flag){
		return (GameFlag & flag)!=0;
	}
	public void setGameFlag(int flag){
		GameFlag|=flag;
	}
	public void unsetGameFlag(int flag){
		GameFlag&=~flag;
	}
	public void resetGameFlag(){
		GameFlag=0;
	}
	public boolean isLastPlayerForTurn(){
		return Turn==3;
	}
	
	public void loadGameRule(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(rootPage);
		// Reads keys option0 up to option(RULE_MAX-1) and writes only true values, so other rules
		// keep false. An exception, such as a ClassCastException for a non-boolean stored value,
		// stops the loop and leaves the later rules unread.
		for(int i=0;i<Defines.RULE_MAX;i++){
			try{
				if(sp.getBoolean("option" + String.valueOf(i),false)==true){
					rules[i]=sp.getBoolean("option" + String.valueOf(i),false);
				}
			}catch(Exception e){
				break;
			}
		}
	}
	
	public void gameSet(){
		unsetGameFlag(Defines.GAME_START);
		HashMap<String, Integer> intentExtra = new HashMap<String, Integer>();
		
		int playerNumberForRank=-1;
		
		
		int tempid=0;
		int i=0;
		
		// Fills each unset place (-1) with the first player id that still holds cards; for
		// example, {2,1,3,-1} with player 0 holding cards becomes {2,1,3,0}. If nobody holds
		// cards, the loop stops at the first unset place.
		while(true){
			if(rank[tempid]==-1){
				
				for(i=0;i<Defines.MAX_PLAYER;i++){
					if(Players[i].cardnumber>0){
						rank[tempid]=i;
						break;
					}
				}
				if(i==Defines.MAX_PLAYER)break;
			}
			if(tempid==3)break;
			tempid++;
		}
		
		tempid=0;
		
		// Sends result0 to result3 as place-to-player ids and finds the place of player 0;
		// {2,1,3,0} gives 3, and the value stays -1 if player 0 has no place.
		do{
			intentExtra.put("result" + String.valueOf(tempid), rank[tempid]);
			
				if(rank[tempid]==0){
					playerNumberForRank = tempid;
				}
			
			if(tempid==3)break;
			tempid++;
			
		}while(true);
		
			// The record is written before the result screen opens.
			record.registerRecord(playerNumberForRank,this);
		((GameActivity)rootPage).toResult(intentExtra);
	}
	
	/**
	 * ゲームルール関連
	 */
	public boolean isRuled(int ruleId){
		// ruleId must lie from 0 to RULE_MAX-1.
		return rules[ruleId];
	}
	/**
	 * 座標変換/////////////////////////////
	 */
	public int getPixel(int dip){
		
		// Adds 0.5 before truncating to round; 320 dip at density 1.5 gives 480.5, which becomes
		// 480.
		return (int)(dip * density + 0.5f);
	}
	public int getDip(int pix){
		// The inverse with the same rounding: 480 px at density 1.5 gives 320.5, which becomes
		// 320.
		return (int)(pix / density + 0.5f) ;
	}
}
