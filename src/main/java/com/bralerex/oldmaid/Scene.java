/*
 * Builds and deals a shuffled deck into the players held by GameManager, and keeps the field cards
 * and their sprites for a round. It also passes turns, sorts hands and clears the field, all on
 * that shared state. The constructor deals through initScene, so gManager.rules and
 * gManager.Players must already exist. Card values are int codes kept in each Card's mark.
 */
package com.bralerex.oldmaid;

import java.util.Random;

public class Scene {

	/**
	 * Bit flags: stateIs is true when any bit is shared, so currentState can hold several states
	 * at once.
	 */
	public int currentState;					// 現在の状態（Defines.SceneState EnableFieldCardPick など）
	public Card[] Field;							// フィールドカード [] = {Moving, NotMoving}
	public Gui lightGui;							// クライマックス時のライトの光
	public Gui msgGui;								// メッセージ
	public Gui[] FieldCardSprs;				// カード表示
	public Gui[] turnShowGuis;				// ターン時の表示ボタン

	public Scene(GameManager gManager){
		Field = new Card[Defines.MAX_FIELD_CARD];
		for(int tempid = 0; tempid < Defines.MAX_FIELD_CARD; tempid++){
			Field[tempid] = new Card(0);
		}
		FieldCardSprs = new Gui[Defines.MAX_FIELD_CARD];
		initScene(gManager);
		turnShowGuis = new Gui[Defines.MAX_PLAYER];
	}
	
	// 場のカードをクリアする
	public void clearFieldCard(GameManager gManager){
		int fieldId;
		int temp;

		for(fieldId = 0; fieldId < Defines.MAX_FIELD_CARD; fieldId++){
			// Each field sprite takes the first inactive moving control; if every control is
			// active, that sprite gets none.
			for(temp = 0; temp < Defines.MAX_GUI_CONTROL; temp++){
				if(gManager.guiManager.MovingCardGuis[temp].isActive == false){
					gManager.guiManager.MovingCardGuis[temp].setControl(gManager.scene.FieldCardSprs[fieldId], 0.0f, 0.0f, gManager.screenW, 0.0f, gManager);
					break;
				}
			}
		}
		for(int index = 0; index < Defines.MAX_FIELD_CARD; index++){
			// Only the codes are reset to 0; the Card objects in Field are kept.
			Field[index].mark = 0;
		}
	}
	
	// 次のプレイヤーに渡す
	public void TurnToNextPlayer(GameManager gManager){
		gManager.prevPlayerId = gManager.Turn;
		// Wraps around: with MAX_PLAYER at 4, turn 3 passes to 0.
		gManager.Turn = (gManager.Turn + 1) % Defines.MAX_PLAYER;

		// 順位が確定するかの判定
		if(gManager.Players[0].cardnumber <= 0){
			gManager.intervalFlag = Defines.INTERVAL_SHORT;
		}
	}

	// ゲームを初期化し、セットしてカードを配る
	public void initScene(GameManager gManager){
		int temp;
		int[] allcard = new int[Defines.MAX_CARD_NUM];

		currentState = 0;
		int tempRand;
		// Randomインスタンスの生成
		long seed = System.currentTimeMillis();
		Random rnd = new Random(seed);

		for(temp = 0; temp < 52; temp++)
		{
			// Rank plus suit in the hundreds: temp 13 gives 13/4+1 = 4 plus 1*100, so 104; codes
			// run 1–13, 101–113, 201–213 and 301–313.
			allcard[temp] = temp/4 + 1 + (temp % 4 * 100); //cardcode
		}
		// After the loop temp is 52, so the joker takes the 53rd slot.
		if(gManager.rules[Defines.RULE_NO_JOKER] == false) allcard[temp] = Defines.JOKER;
		// カードをシャッフル
		// Without the joker the empty last slot stays out of the shuffle.
		int shuffled = gManager.rules[Defines.RULE_NO_JOKER] ? 52 : 53;
		for(temp = 0; temp < shuffled; temp++)
		{
			// Each position swaps with a random position anywhere in the shuffled range.
			tempRand = rnd.nextInt(shuffled);
			int swapValue = allcard[temp];	// 値をスワップ
			allcard[temp] = allcard[tempRand];
			allcard[tempRand] = swapValue;
		}
		// 各プレイヤーにカードを渡す
		for(temp = 0; temp < Defines.MAX_CARD_NUM; temp++){
			if (temp >= 51 && gManager.rules[Defines.RULE_NO_JOKER] == true) continue;// ジョーカーなしなら52枚目(ランダムな1枚)と空の53枚目は配らない
			int i = temp % Defines.MAX_PLAYER;
			// Appends at cardnumber without resetting it, so hands must start empty; card temp
			// goes to player temp % MAX_PLAYER, dealing round-robin.
			gManager.Players[i].Card[gManager.Players[i].cardnumber].mark = allcard[temp];
			gManager.Players[i].cardnumber++;
		}
	}

	public boolean stateIs(int state){ return (currentState & state) != 0; }

	// 配置されているカードをソート
	public void sortSceneCard(GameManager gManager)
	{
		int playerId;
		int temp1;
		int temp2;

		for(playerId = 0; playerId < Defines.MAX_PLAYER; playerId++)
		{
			for(temp1 = 0; temp1 < gManager.Players[playerId].cardnumber - 1; temp1++)
			{
				for(temp2 = temp1 + 1; temp2 < gManager.Players[playerId].cardnumber; temp2++)
				{
					// Exchange sort within each hand; only the mark codes move, the Card objects
					// stay in place.
					if(Defines.sortCompare(// trueなら位置を入れ替える
							gManager.Players[playerId].Card[temp1].mark, gManager.Players[playerId].Card[temp2].mark))
					{
						// スワップ
						int tempmark;
						tempmark = gManager.Players[playerId].Card[temp1].mark;

						gManager.Players[playerId].Card[temp1].mark = gManager.Players[playerId].Card[temp2].mark ;
						gManager.Players[playerId].Card[temp2].mark = tempmark;
					}
				}
			}
		}
	}

}
