/*
 * Builds and owns the card-table graphics: it maps card codes to drawable resources, decodes the
 * bitmaps, and wraps ImageViews in Gui objects stored on the GameManager's players and scene. The
 * constructor reads the card-back design and allocates the maps, and Init then decodes the card
 * bitmaps. makeGameGraphics reads Cards, ReversesW/N/E, Reverses and GuiFileArray, which the
 * constructor never fills, so they must be set before it runs. After that, touches, the opening
 * and closing of an opponent's hand through the MovingCardGuis pool, the message fade and the
 * layout all work from the players' CardSprs and the MeasureUnit values.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuiManager {

	/**
	 * Card code to drawable id: codes 1–13, 101–113, 201–213 and 301–313 use the resource groups
	 * c, d, h and s by hundreds digit with the rank as remainder; 0 maps to the chosen back image
	 * and 513 to the joker.
	 */
	public HashMap<Integer, Integer> CardFileArray;
	
	public HashMap<String, ImageView> GuiFileArray;
	
	/**
	 * Named frame sets (rank, message, message_light); getGraphicFrame hands out copies of these
	 * maps.
	 */
	public HashMap<String, HashMap<Integer, Bitmap>> FrameDataArray;

	/**
	 * Face-down views for seats 1, 2 and 3, indexed by hand slot; makeGameGraphics wraps them as
	 * those players' CardSprs.
	 */
	public ImageView[] ReversesW;
	public ImageView[] ReversesN;
	public ImageView[] ReversesE;
	
	public Gui[] Buttons;
	public HashMap<String, ImageView> Cards;
	public ImageView[] Reverses;

	/**
	 * Decoded bitmaps keyed by card code, filled by Init; after Init, CardTexs refers to this same
	 * map.
	 */
	public HashMap<Integer, Bitmap> Texs;
	public HashMap<String, Bitmap> GuiTexs;
	
	public HashMap<Integer, Bitmap> CardTexs;
	
	
	public List<Gui> Guis;
	
	public List<Gui> Drawings;
	public List<Gui> Removed; 
	

	/**
	 * Fixed pool of movers for card animations; a slot counts as free while isActive is false, and
	 * openHand/closeHand take the first free one per card, so a card gets no move when every slot
	 * is busy.
	 */
	public GuiControl[] MovingCardGuis;
	
	public static int touchCount;
	/**
	 * Pixel sizes and spacings filled by measureDisplayUnit; openHand and replaceCardsToCenter
	 * unbox these values, so they need measureDisplayUnit to have run first, or the null unboxing
	 * throws.
	 */
	public HashMap<String, Integer> MeasureUnit;
	
	public Gui handFlip;
	
	public GuiManager(final Resources r, final Activity a){
		
		//カードが裏向きになる色と絵柄の設定 (カラーチェンジ)
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(a);
		// Falls back to DESIGN_RED when no design has been saved.
		final int design = preferences.getInt("cardDesign",Defines.DESIGN_RED);
		
		int reversemode = 0;
	
		switch(design){
		case Defines.DESIGN_RED:
			reversemode = R.drawable.reverse_red; 
			break;
		case Defines.DESIGN_GREEN:
			reversemode = R.drawable.reverse_green;
			break;
		case Defines.DESIGN_BLUE:
			reversemode = R.drawable.reverse_blue;
			break;
		case Defines.DESIGN_BLUE_GREEN:
			reversemode = R.drawable.reverse_bluegreen;
			break;
		case Defines.DESIGN_YELLOW:
			reversemode = R.drawable.reverse_yellow;
			break;
		default:
			break;
		}

		// The anonymous map initializer below can only capture effectively final locals, and
		// reversemode is reassigned in the switch, so it is copied here.
		final int resId = reversemode;			

		CardFileArray = new HashMap<Integer,Integer>(){
			{
				// 00 to 07 are octal literals but equal decimal 0 to 7, so these keys match the
				// others.
				put(00,resId);
				put(01,R.drawable.c1);
				put(02,R.drawable.c2);
				put(03,R.drawable.c3);
				put(04,R.drawable.c4);
				put(05,R.drawable.c5);
				put(06,R.drawable.c6);
				put(07,R.drawable.c7);
				put(8,R.drawable.c8);
				put(9,R.drawable.c9);
				put(10,R.drawable.c10);
				put(11,R.drawable.c11);
				put(12,R.drawable.c12);
				put(13,R.drawable.c13);
				put(101,R.drawable.d1);
				put(102,R.drawable.d2);
				put(103,R.drawable.d3);
				put(104,R.drawable.d4);
				put(105,R.drawable.d5);
				put(106,R.drawable.d6);
				put(107,R.drawable.d7);
				put(108,R.drawable.d8);
				put(109,R.drawable.d9);
				put(110,R.drawable.d10);
				put(111,R.drawable.d11);
				put(112,R.drawable.d12);
				put(113,R.drawable.d13);
				put(201,R.drawable.h1);
				put(202,R.drawable.h2);
				put(203,R.drawable.h3);
				put(204,R.drawable.h4);
				put(205,R.drawable.h5);
				put(206,R.drawable.h6);
				put(207,R.drawable.h7);
				put(208,R.drawable.h8);
				put(209,R.drawable.h9);
				put(210,R.drawable.h10);
				put(211,R.drawable.h11);
				put(212,R.drawable.h12);
				put(213,R.drawable.h13);
				put(301,R.drawable.s1);
				put(302,R.drawable.s2);
				put(303,R.drawable.s3);
				put(304,R.drawable.s4);
				put(305,R.drawable.s5);
				put(306,R.drawable.s6);
				put(307,R.drawable.s7);
				put(308,R.drawable.s8);
				put(309,R.drawable.s9);
				put(310,R.drawable.s10);
				put(311,R.drawable.s11);
				put(312,R.drawable.s12);
				put(313,R.drawable.s13);
				put(513,R.drawable.joker);						
			}
			
		};
	
		// Frame bitmaps are decoded right away here, while card faces wait for Init.
		FrameDataArray = new HashMap<String, HashMap<Integer, Bitmap>>();
	
		FrameDataArray.put("rank", 
				new HashMap<Integer,Bitmap>(){
			{
				put(0,BitmapFactory.decodeResource(r, R.drawable.rank_1st));
				put(1,BitmapFactory.decodeResource(r, R.drawable.rank_2nd));
				put(2,BitmapFactory.decodeResource(r, R.drawable.rank_3rd));
				put(3,BitmapFactory.decodeResource(r, R.drawable.rank_4th));		
			}
		});
		
		FrameDataArray.put("message", 
				new HashMap<Integer,Bitmap>(){
			{
				put(0,BitmapFactory.decodeResource(r, R.drawable.msg_draw_joker));		
			}
		});		
		
		FrameDataArray.put("message_light", 
				new HashMap<Integer,Bitmap>(){
			{
				put(0,BitmapFactory.decodeResource(r, R.drawable.draw_joker_light));		
			}
		});			
		
		
		Texs = new HashMap<Integer,Bitmap>();
		GuiTexs = new HashMap<String,Bitmap>();
		
		CardTexs = new HashMap<Integer,Bitmap>();
		
		Guis = new ArrayList<Gui>();	
		
		Buttons = new Gui[1];
		
		// Holds MAX_CARD_NUM null slots; makeGameGraphics reads Reverses[0], so that entry must be
		// set beforehand.
		Reverses = new ImageView[Defines.MAX_CARD_NUM];
		
		Removed = new ArrayList<Gui>();
		
		MovingCardGuis = new GuiControl[Defines.MAX_GUI_CONTROL];
		
		// Filling every slot up front lets the pool scans test isActive without null checks.
		for(int temp = 0;temp < Defines.MAX_GUI_CONTROL; temp++)
			MovingCardGuis[temp] = new GuiControl();
		
		MeasureUnit = new HashMap<String,Integer>();	
	}
	
	/**
	 * Decodes one bitmap per CardFileArray entry, including the back in the design chosen at
	 * construction, so the design only changes with a new GuiManager.
	 */
	public void Init(Resources r)
	{
		for(HashMap.Entry<Integer, Integer> entry : CardFileArray.entrySet()) {
			Integer key = entry.getKey();
			Integer value = entry.getValue();

			Texs.put(key, BitmapFactory.decodeResource(r, value));

		}
		
		CardTexs = Texs;
		
		
	}
	
	/**
	 * Creates the Gui wrappers for a game. Seat 0 gets face-up views from Cards ("handS0"…), shown
	 * with each card's mark or hidden when the slot is empty. Seats 1–3 get back views, and
	 * ReverseCardSprs are hidden slots where an opened opponent hand is laid out. Scene widgets
	 * are created once and only hidden on later calls, but handFlip is rebuilt each time.
	 */
	public void makeGameGraphics(GameManager gManager)
	{
		String side = "S";
	
		// Seat index maps to side: 0 S, 1 W, 2 N, 3 E; an index past 3 keeps the previous side.
		for(int teammember = 0; teammember < Defines.MAX_PLAYER;teammember++)
		{
			switch(teammember)
			{
			case 0:
				side = "S";
				break;
			case 1:
				side = "W";
				break;
			case 2:
				side = "N";
				break;
			case 3:
				side = "E";
				break;
			default:
				break;
			}
			
			for(int i = 0;i < Defines.MAX_PLAYER_CARD;i++)
			{
			
				if(teammember == 0)
				{
					gManager.Players[teammember].CardSprs[i] = 
							new Gui("hand" + side + String.valueOf(i),
									new MySprite(Cards.get("hand" + side + String.valueOf(i)),0),true,    gManager);
					
					// A mark of 0 marks an empty hand slot.
					if(gManager.Players[teammember].Card[i].mark != 0)
						gManager.Players[teammember].CardSprs[i].setCardGraphicFrame(gManager.Players[teammember].Card[i].mark,gManager);
					else{
						//無効なので消します
						gManager.Players[teammember].CardSprs[i].spr.tex.setVisibility(View.INVISIBLE);
					}
					// Created only on the first game, then kept across games.
					if(gManager.Players[teammember].ReverseCardSprs[i] == null){
						gManager.Players[teammember].ReverseCardSprs[i] = 
								new Gui("fieldcard" + String.valueOf(i),
										new MySprite(Cards.get("fieldcard" + String.valueOf(i)),0),true,    gManager);

					
						gManager.Players[teammember].ReverseCardSprs[i].spr.tex.setVisibility(View.INVISIBLE);
					}
				}
				if(teammember != 0)
				{
					switch(teammember)
					{
					case 1:
						gManager.Players[teammember].CardSprs[i] = 
								new Gui("reversecard",
										new MySprite(ReversesW[i],14-i),true,    gManager);
						break;
					case 2:
						gManager.Players[teammember].CardSprs[i] = 
								new Gui("reversecard",
										new MySprite(ReversesN[i],14-i),true,    gManager);
						break;
					case 3:
						gManager.Players[teammember].CardSprs[i] = 
								new Gui("reversecard",
										new MySprite(ReversesE[i],14-i),true,    gManager);
						break;
					default:
						break;
					}
					
					if(gManager.Players[teammember].Card[i].mark != 0)
					{
						gManager.Players[teammember].CardSprs[i].spr.tex.setVisibility(View.VISIBLE);
						// Opponents pass code 0, which CardFileArray maps to the back image, where
						// seat 0 passes the card's mark.
						gManager.Players[teammember].CardSprs[i].setCardGraphicFrame(0,gManager);
					}
					else{
						//無効なので消します
						gManager.Players[teammember].CardSprs[i].spr.tex.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
				
		//以下カード以外のGuiの設定
		if(gManager.scene.FieldCardSprs[0] == null){
		
				gManager.scene.FieldCardSprs[0] =
						new Gui("fieldcardOne",
								new MySprite(Cards.get("fieldOne"),0),true,    gManager);
				gManager.scene.FieldCardSprs[0].spr.tex.setVisibility(View.INVISIBLE);
		}
		
		if(gManager.scene.FieldCardSprs[1] == null){
			gManager.scene.FieldCardSprs[1] =
					new Gui("fieldcardOther",
							new MySprite(Cards.get("fieldOther"),0),true,    gManager);
			gManager.scene.FieldCardSprs[1].spr.tex.setVisibility(View.INVISIBLE);	
		}
		
		
		{
			handFlip =
					new Gui("handFlip",
							new MySprite(Reverses[0],0),true,    gManager);
		}
		
		
		if(gManager.scene.msgGui == null)
		{
			Gui theMsgGui = 
				new Gui("message",
						new MySprite(GuiFileArray.get("message"),100),false,   gManager);
			theMsgGui.spr.tex.setVisibility(View.INVISIBLE);
			
			gManager.scene.msgGui = theMsgGui;
		}
		
		if(gManager.scene.lightGui == null)
		{
			Gui theLightGui = 
				new Gui("message_light",
						new MySprite(GuiFileArray.get("message_light"),100),false,    gManager);
			theLightGui.spr.tex.setVisibility(View.INVISIBLE);

			gManager.scene.lightGui = theLightGui;
		}
		
		//手番カーソルの設定
		for(int index = 0;index<Defines.MAX_PLAYER;index++){
			if(gManager.scene.turnShowGuis[index] == null)
			{
				Gui cursor;
				cursor = new Gui("turncursor" + String.valueOf(index),
						new MySprite(GuiFileArray.get("turnCursor" + String.valueOf(index)),10),false,    gManager);
			
				gManager.scene.turnShowGuis[index] = cursor;
			}
			else{
				gManager.scene.turnShowGuis[index].spr.tex.setVisibility(View.INVISIBLE);
			}
		}
		
		//ランク画像を設定
		for(int index=0;index < Defines.MAX_PLAYER; index++)
		{
			if(gManager.Players[index].rankGui == null)
			{
				Gui rank;
				// Uses the constructor that takes a frame map; getGraphicFrame gives each player
				// its own copy of the rank frames.
				rank = new Gui("rank",
						new MySprite(GuiFileArray.get("rank" + String.valueOf(index)),0),false,getGraphicFrame("rank"),0);
				rank.spr.tex.setVisibility(View.INVISIBLE);
				gManager.Players[index].rankGui = rank;
					
			}
			else{
				gManager.Players[index].rankGui.spr.tex.setVisibility(View.INVISIBLE);
			}
		}
		
	
	}
	
	/**
	 * Shallow copy: the map is new but its bitmaps are shared with FrameDataArray; an unknown name
	 * passes null to the HashMap copy constructor, which throws NullPointerException.
	 */
	public HashMap<Integer,Bitmap> getGraphicFrame(String name){
		return new HashMap<Integer,Bitmap>(FrameDataArray.get(name));
	}
	
	/**
	 * Returns true only when it is seat 0's turn, seat 0 holds cards, and the touched view is an
	 * opened slot whose matching slot in drawTarget's hand holds a card; then the card is drawn,
	 * the rest return, and the turn passes. Any other touch returns false.
	 */
	public boolean checkTouch(View curView,GameManager gameManager){

		boolean touched = false;
		int cardnum = 0;

		Log.d("oldmaid", "padding is" + gameManager.devicePadding);

		for(Gui gui:Guis){
			if(curView == gui.spr.tex)
				if(gui.canTouch){
					
				}
		}
		
		//自分の手番だけタッチが有効
		if( gameManager.Turn == 0)	{
			if(gameManager.Players[0].cardnumber > 0){	
				// Scans slots 13 down to 0; the CardSprs[0] check skips the scan before
				// makeGameGraphics has built the sprites.
				for(int tempid = 13; tempid >= 0 && gameManager.Players[0].CardSprs[0] != null;tempid--)
				{
					//開いた相手の手札から触れたカードを引きます
					if(gameManager.Players[0].ReverseCardSprs[tempid].spr.tex == curView)
					{
						if(gameManager.Players[gameManager.drawTarget].Card[tempid].mark != 0)
						{
							gameManager.Players[0].drawCard(gameManager.drawTarget,tempid,gameManager);
						
							// Runs after drawCard so the drawn slot is skipped when the remaining
							// cards are sent back, and the turn advances only after that.
							closeHand(tempid, gameManager.drawTarget, gameManager);
							gameManager.isPlayerSelectWaiting = false;
							gameManager.scene.TurnToNextPlayer(gameManager);
							gameManager.lastdate = System.currentTimeMillis();
							return true;
						}
					}
					else{
						cardnum++;
					}
				}
			}
		}
		return touched;
	}
	
	/**
	 * Graphics must exist before the pair-discard flags are raised, because those phases act on
	 * the sprites built here.
	 */
	public void startNewGame(GameManager gameManager)
	{
		makeGameGraphics(gameManager);
	
		gameManager.setGameFlag(Defines.GAME_PAIR_MOVE);	
	
		gameManager.setGameFlag(Defines.GAME_DISCARD_ALL_PAIR);
		
		gameManager.intervalFlag = Defines.INTERVAL_DISCARD;
	}
	
	/**
	 * Matches names with ==, that is by reference, so a Gui is found only when its name is the
	 * same String instance, as with literals. Enabling shows frame 0 and disabling frame 1; only
	 * the first match changes.
	 */
	public void changeButtonState(String name,boolean enablebtn){
		for(Gui gui:Guis){
			if(!(gui.name == name))continue;
			if(enablebtn){
				gui.setGraphicFrame(0);
				gui.canTouch = true;
			}
			else{
				gui.setGraphicFrame(1);
				gui.canTouch = false;
			}
			break;
		}
	}

	public void setButtonsState(boolean cancel,boolean OK, boolean pass)
	{
		changeButtonState("cancelbtn",cancel);
		changeButtonState("okbtn",OK);
		changeButtonState("passbtn",pass);
	}
	
	/**
	 * Returns the marks of selected slots in selection order, with 0 for an unused entry; for
	 * example, slots 3 and 7 holding 105 and 205 give [105, 205]. More than two selections overrun
	 * the two-entry array, so callers must allow at most two. The second loop leaves retcard
	 * unchanged.
	 */
	public int[] getSelectCard(GameManager gameManager)
	{
		int cardCount = 0;
		int selected = 0;
		int numcheck = 0;
		
		int[] retcard = new int[2];
	
		for(int index = 0; index < Defines.MAX_PLAYER_CARD; index ++)
		{
			if(gameManager.decideSelect[index])
			{
				retcard[selected] = gameManager.Players[0].Card[index].mark;
				selected++;
			}
		}
		
		for(int tempid = 0; tempid < 2;tempid++)
		{
			if(!(retcard[tempid] == 0))
			{
				cardCount++;	
				if(tempid == 0)numcheck = retcard[tempid];
				else if(!Defines.equal(numcheck, retcard[tempid]))
					;
				
			}
			else break;
		
		}
		
		return retcard;
		
	}

	public void drawOneOldMaid(GameManager gameManager)
	{
		
	}
	
	public void checkGuiTimer(GameManager gameManager) {
		// Long.MIN_VALUE means no message is on screen; otherwise the message hides once the
		// deadline has passed.
		if(gameManager.msgTimer != Long.MIN_VALUE){
			if(gameManager.msgTimer - System.currentTimeMillis() <= 0)
				hideMessageGui(gameManager);
		}
		
	}
	
	/**
	 * Both views are made visible before the 500 ms fade-in starts, and the hide deadline is set
	 * to now plus msgInterval.
	 */
	public void showMessageGui(GameManager gameManager) {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f,1.0f);
		AlphaAnimation alphaLightAnim = new AlphaAnimation(0.0f,1.0f);
		alphaAnim.setDuration(500);
		alphaLightAnim.setDuration(500);
		//メッセージとlightGuiをフェードインで表示します
		gameManager.scene.msgGui.spr.tex.setVisibility(View.VISIBLE);
		gameManager.scene.lightGui.spr.tex.setVisibility(View.VISIBLE);
		
		gameManager.scene.msgGui.spr.tex.startAnimation(alphaAnim);
		gameManager.scene.lightGui.spr.tex.startAnimation(alphaLightAnim);
			
		gameManager.msgTimer = System.currentTimeMillis() + gameManager.msgInterval;
			
	}
	
	/**
	 * The views stay visible while the 500 ms fade-out plays; the listener on the light animation
	 * hides both at its end. msgTimer is reset at once so checkGuiTimer does not start the fade
	 * again on every tick.
	 */
	public void hideMessageGui(GameManager gameManager) {
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f,0.0f);
		AlphaAnimation alphaAnimLight = new AlphaAnimation(1.0f,0.0f);
		alphaAnim.setDuration(500);
		alphaAnimLight.setDuration(500);
		
		gameManager.scene.msgGui.spr.tex.startAnimation(alphaAnim);
		alphaAnimLight.setAnimationListener(new Animation.AnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				gameManager.scene.msgGui.spr.tex.setVisibility(View.INVISIBLE);
				gameManager.scene.lightGui.spr.tex.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
		});
		gameManager.scene.lightGui.spr.tex.startAnimation(alphaAnimLight);
			
		gameManager.msgTimer = Long.MIN_VALUE;
		//フェードアウト終了後にinvisibleにします
			
	}
	
	/**
	 * Hides every slot of seat 0 whatever its mark, so all of seat 0's CardSprs must already
	 * exist.
	 */
	public void clearHandCard(GameManager gameManager)
	{
		for(int temp = 0; temp < Defines.MAX_PLAYER_CARD; temp++)
		{
			ImageView cardspr = gameManager.Players[0].CardSprs[temp].spr.tex;
			cardspr.setVisibility(View.INVISIBLE);
		//手札のカードを一掃します
		}
		
	}

	/**
	 * Does nothing once isToResultPushed is set. Slots holding a card are shown and empty ones
	 * hidden, and only seat 0 also refreshes the face frame from the mark.
	 */
	public void sortCardGraphic(int index,GameManager gameManager)
	{
		
		if(!gameManager.isToResultPushed)
		{
			ImageView cardspr;
			{
				for(int temp = 0; temp < Defines.MAX_PLAYER_CARD; temp++)
				{
					if(gameManager.Players[index].Card[temp].mark != 0)
					{
				
						if(index == 0)
						{
							cardspr = gameManager.Players[index].CardSprs[temp].spr.tex;
					
							cardspr.setVisibility(View.VISIBLE);
						}
						else{
							cardspr = gameManager.Players[index].CardSprs[temp].spr.tex;
					
							cardspr.setVisibility(View.VISIBLE);
						}
						if(index == 0)gameManager.Players[index].CardSprs[temp].setCardGraphicFrame(gameManager.Players[index].Card[temp].mark,gameManager);
					}

					else{
						if(index == 0){
							gameManager.Players[index].CardSprs[temp].spr.tex.setVisibility(View.INVISIBLE);
						}
						else{
							gameManager.Players[index].CardSprs[temp].spr.tex.setVisibility(View.INVISIBLE);
						}

					}

				}
			}
		}
	}
	
	public void sortAllCardGraphic(GameManager gameManager){
		for(int teammember = 0; teammember < Defines.MAX_PLAYER; teammember++){
    	
			sortCardGraphic(teammember,gameManager);
    	
		}
	}
	
	/**
	 * Spreads the target's cards across the screen in ReverseCardSprs. Spacing is (screenW −
	 * handSizeW)/(count − 1), capped at openMarginX: with 1080, 100, 8 cards and openMarginX 120,
	 * 980/7 = 140 becomes 120, so armX = (1080 − 960)/2 = 60 and slot i sits at 60 + 120i. With
	 * one card the computed spacing is 0, so openMarginX is used.
	 */
	public void openHand(int targetId,GameManager gameManager){
		
		int max = gameManager.Players[targetId].cardnumber;
		
		//相手の手札を自分の前に開いて並べます
		int defaultOpenMX = MeasureUnit.get("openMarginX");
		int tempMX = 0;
		if(max > 1)tempMX = (gameManager.screenW - MeasureUnit.get("handSizeW"))/(max-1);
		if( tempMX <= 0)tempMX = defaultOpenMX;
		if(tempMX < defaultOpenMX)defaultOpenMX = tempMX;
		
		for(int i=0;i<Defines.MAX_PLAYER_CARD;i++)
		{
			int armX = (gameManager.screenW - defaultOpenMX*(max))/2;
			// Every slot keeps slot 0's y, so only x changes.
			gameManager.Players[0].ReverseCardSprs[i].move(armX + i*defaultOpenMX, (int)gameManager.Players[0].ReverseCardSprs[0].spr.tex.getY());
		}
		
		for(int i = 0; i < gameManager.Players[targetId].cardnumber; i++)
		{
			//空いているGuiControlで相手の手札から開いた位置へ移動させます
			for(int tempid = 0;tempid < Defines.MAX_GUI_CONTROL; tempid++)
			{
				if(!MovingCardGuis[tempid].isActive)
				{
					// Moves the opponent's card from its own position to the opened slot, passing
					// the x/y offset between the two views.
					MovingCardGuis[tempid].setTargetControl(gameManager.Players[targetId].CardSprs[i],false, gameManager.Players[0].ReverseCardSprs[i]  , 0,0,0,
							gameManager.Players[0].ReverseCardSprs[i].spr.tex.getX()-gameManager.Players[targetId].CardSprs[i].spr.tex.getX(),
							gameManager.Players[0].ReverseCardSprs[i].spr.tex.getY()-gameManager.Players[targetId].CardSprs[i].spr.tex.getY(),gameManager);
	
					break;
				}
			}
		}	
	}
	
	/**
	 * The reverse of openHand: for each held slot except drawCardId, a free pool slot moves the
	 * opened view back over the target's card by their x/y offset.
	 */
	public void closeHand(int drawCardId,int targetId,GameManager gameManager){

		for(int i = 0; i < gameManager.Players[targetId].cardnumber; i++)
		{
			//引いたカード以外を相手の手札の位置へ戻します
			if(!(i == drawCardId)){
				for(int tempid = 0;tempid < Defines.MAX_GUI_CONTROL; tempid++)
				{
					if(!MovingCardGuis[tempid].isActive)
					{
						MovingCardGuis[tempid].setTargetControl(gameManager.Players[0].ReverseCardSprs[i],false,gameManager.Players[targetId].CardSprs[i]  , 0,0,0,
								gameManager.Players[targetId].CardSprs[i].spr.tex.getX()-gameManager.Players[0].ReverseCardSprs[i].spr.tex.getX(),
								gameManager.Players[targetId].CardSprs[i].spr.tex.getY()-gameManager.Players[0].ReverseCardSprs[i].spr.tex.getY(),gameManager);
						break;
					}
				}
			}
		}
	}

	
	public void changeDrawTarget(int PlayerId,GameManager gameManager){
		
		gameManager.drawTarget = PlayerId;
		
	}
		
	public void loadGameRule(GameManager gameManager)
	{
	}
	
	public void replaceCardsToCenter(int plnum,GameManager gameManager)
	{
		for(int cardId = 0; cardId < Defines.MAX_PLAYER_CARD; cardId ++)
		{
				//手札を画面中央に寄せて並べ直します
				if(plnum == 0){
						
					// This centres player 0's hand. With screenW 1080, handSizeW 100, five cards
					// and handMarginX 80, it gives (1080 - 420)/2 = 330, so slot i goes to 330 +
					// 80*i. Only players 0 and 2 are moved.
					gameManager.Players[plnum].CardSprs[cardId].move(((gameManager.screenW
							- (MeasureUnit.get("handSizeW") + 
					     ((gameManager.Players[plnum].cardnumber-1)*MeasureUnit.get("handMarginX"))))/2) + MeasureUnit.get("handMarginX")*cardId);
				}
					else if(plnum == 2){
				
						// Same centring formula but with the back-card size and spacing measured
						// from seat 1; for example, 1080 wide, size 60, margin 30 and 4 cards give
						// (1080 − 150)/2 = 465, then 465 + 30i.
						gameManager.Players[plnum].CardSprs[cardId].move(((gameManager.screenW
								- (MeasureUnit.get("reverseSizeW") + 
									((gameManager.Players[plnum].cardnumber-1)*MeasureUnit.get("reverseMarginX"))))/2) + MeasureUnit.get("reverseMarginX")*cardId);
					
			
					}
		}
	}
	
	/**
	 * Returns true while any pool slot is active; it only reads isActive and advances nothing
	 * itself.
	 */
	public boolean moveGuiControl(GameManager gameManager)
	{
		boolean active = false;
		
		for(int tempid = 0;tempid < Defines.MAX_GUI_CONTROL; tempid++)
		{
			if(MovingCardGuis[tempid].isActive)
				active = true;
		}
		
		return active;
	}

	/**
	 * Only occupied slots are touched; empty slots keep their current visibility, here and in
	 * hideTargetHand.
	 */
	public void showTargetHand(int plnum,GameManager gameManager)
	{
		for(int cardId = 0; cardId < Defines.MAX_PLAYER_CARD; cardId ++)
		{
			if(gameManager.Players[plnum].Card[cardId].mark != 0)
			{
				gameManager.Players[plnum].CardSprs[cardId].spr.tex.setVisibility(View.VISIBLE);
			}
		}
		
	}

	public void hideTargetHand(int plnum,GameManager gameManager)
	{
		for(int cardId = 0; cardId < Defines.MAX_PLAYER_CARD; cardId ++)
		{
			if(gameManager.Players[plnum].Card[cardId].mark != 0)
			{
				gameManager.Players[plnum].CardSprs[cardId].spr.tex.setVisibility(View.INVISIBLE);
			}
		}
			
	}

	
	/**
	 * Recycles every decoded bitmap, after which none can be drawn; the texture maps still hold
	 * the recycled objects, so Init must run again before reuse.
	 */
	public void releaseBitmap(){
		for(HashMap.Entry<Integer, Bitmap> bmp : Texs.entrySet() ){
			bmp.getValue().recycle();
		}
		for(HashMap.Entry<String, Bitmap> bmp : GuiTexs.entrySet() ){
			bmp.getValue().recycle();
		}
		for(HashMap.Entry<String, HashMap<Integer, Bitmap>> map : FrameDataArray.entrySet() ){
			for(HashMap.Entry<Integer, Bitmap> bmp : map.getValue().entrySet() ){
				bmp.getValue().recycle();
			}
		}
		for(HashMap.Entry<Integer, Bitmap> bmp : CardTexs.entrySet() ){
			bmp.getValue().recycle();
		}
		
	}
	
	/**
	 * Reads live view geometry, so it must run after layout, when widths and positions are set.
	 * Each margin is the x distance from slot 0 to slot 1, so both slots must be placed; the
	 * back-card width comes from seat 1, slot 1.
	 */
	public void measureDisplayUnit(GameManager gM){

		MeasureUnit.put("handSizeW", gM.Players[0].CardSprs[0].spr.tex.getWidth());
		MeasureUnit.put("handSizeH", gM.Players[0].CardSprs[0].spr.tex.getHeight());
		MeasureUnit.put("reverseSizeW", gM.Players[1].CardSprs[1].spr.tex.getWidth());		
	
		MeasureUnit.put("handMarginX", (int)(gM.Players[0].CardSprs[1].spr.tex.getX() 
				- gM.Players[0].CardSprs[0].spr.tex.getX()));
		MeasureUnit.put("openMarginX", (int)(gM.Players[0].ReverseCardSprs[1].spr.tex.getX() 
				- gM.Players[0].ReverseCardSprs[0].spr.tex.getX()));
		MeasureUnit.put("reverseMarginX", (int)(gM.Players[1].CardSprs[1].spr.tex.getX() 
				- gM.Players[1].CardSprs[0].spr.tex.getX()));
		
	}
	
}
