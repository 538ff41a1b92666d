/*
 * Holds one player's hand as a fixed array of card marks, with the sprites that draw it, and moves
 * cards between hands. drawCard moves one mark from another player's hand into this one and
 * animates it through a free GameManager moving-card control. It then raises the flags that ask
 * for hands to be cut. CutCard has sortCard pack every hand in seat order and shuffles this hand
 * on screen. sortCard also fills the shared rank list and moves the draw target when a hand runs
 * out.
 */
package com.bralerex.oldmaid;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Player {
	/**
	 * Marks slot by slot; a mark of 0 is an empty slot, which sortCard relies on when packing the
	 * hand.
	 */
	public Card[] Card;
	public Gui[] CardSprs;
	public Gui[] ReverseCardSprs;
	public Gui nameGui, rankGui;
	/**
	 * Count of held cards and also the first free slot, where drawCard writes the new mark; only
	 * sortCard recounts it.
	 */
	public int cardnumber;
	public Brain brain;

	public Player(int curCardNum) {
		this.cardnumber = curCardNum;
		Card = new Card[Defines.MAX_PLAYER_CARD];
		for (int temp = 0; temp < Defines.MAX_PLAYER_CARD; temp++) {
			Card[temp] = new Card(0);
		}
		CardSprs = new Gui[Defines.MAX_PLAYER_CARD];
		ReverseCardSprs = new Gui[Defines.MAX_PLAYER_CARD];
		this.brain = new Brain(curCardNum);
	}

	/**
	 * The mark moves before a free MovingCardGuis entry is looked for, so it moves even when none
	 * is free; the animation and the flag changes happen only for the first inactive entry.
	 */
	public void drawCard(int targetId, int cardId, final GameManager gManager) {
		Card[cardnumber].mark = gManager.Players[targetId].Card[cardId].mark;
		gManager.Players[targetId].Card[cardId].mark = 0;
		int temp = 0;
		for (; temp < Defines.MAX_GUI_CONTROL; temp++) {
			if (!gManager.guiManager.MovingCardGuis[temp].isActive) {
				if (gManager.isSoundOn && !gManager.isToResultPushed) {
					((GameActivity) gManager.rootPage).soundPool.play(
							((GameActivity) gManager.rootPage).soundEffects.get(Defines.SE_MOVECARD),
							gManager.volume, gManager.volume, 0, 0, 1);
				}
				// For player 0 the moving card carries the drawn mark; with jokers allowed and
				// sound on, a drawn joker adds a sound, and the message follows 500 ms later.
				if (brain.getMyId(gManager) == 0) {
					Gui source = this.ReverseCardSprs[cardId], target = this.CardSprs[cardnumber];
					gManager.guiManager.MovingCardGuis[temp].setDestControl(
							source, target, Card[cardnumber].mark, 0, 0, 0, -20,
							target.spr.tex.getX() - source.spr.tex.getX(),
							target.spr.tex.getY() - source.spr.tex.getY(), gManager);
					if (!gManager.isRuled(Defines.RULE_NO_JOKER)) {
						if (Defines.isJoker(Card[cardnumber].mark)) {
							if (gManager.isSoundOn) {
								((GameActivity) gManager.rootPage).soundPool
										.play(((GameActivity) gManager.rootPage).soundEffects
												.get(Defines.SE_JOKER), gManager.volume,
												gManager.volume, 0, 0, 1);
							}
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									gManager.guiManager.showMessageGui(gManager);
								}
							}, 500);
						}
					}
				} else {
					// Offsets are target minus source: a source at x 100 and a target at x 300
					// give a move of 200.
					Gui source = gManager.Players[targetId].CardSprs[cardId], target = this.CardSprs[cardnumber];
					if (!gManager.isToResultPushed) {
						gManager.guiManager.MovingCardGuis[temp].setDestControl(
								source, target, 0, 0, 0, 0, -20,
								target.spr.tex.getX() - source.spr.tex.getX(),
								target.spr.tex.getY() - source.spr.tex.getY(), gManager);
					}
				}
				// cardnumber still holds the old count here until a sortCard runs.
				gManager.unsetGameFlag(Defines.GAME_START);
				gManager.setGameFlag(Defines.GAME_DISCARD_PAIR);
				gManager.needToCutHand = true;
				gManager.setGameFlag(Defines.GAME_CUT_HAND);
				break;
			}
		}
	}

	public void sortCard(GameManager gManager) {
		if (cardnumber <= 0) {
			return;
		}
		int self = 0, temp = 0;
		for (; self < Defines.MAX_PLAYER; self++) {
			if (gManager.Players[self] == this) {
				break;
			}
		}
		// Each empty slot pulls in the next held mark after it; when none is left, temp stops
		// there and becomes the count. Example: marks 5,0,7,0 fill slot 1 with 7, then slot 2
		// finds nothing and cardnumber becomes 2. A full hand leaves temp at MAX_PLAYER_CARD.
		for (temp = 0; temp < Defines.MAX_PLAYER_CARD; temp++) {
			if (Card[temp].mark == 0) {
				int tempid = temp + 1;
				for (; tempid < Defines.MAX_PLAYER_CARD; tempid++) {
					if (Card[tempid].mark != 0) {
						Card[temp].mark = Card[tempid].mark;
						Card[tempid].mark = 0;
						break;
					}
				}
				if (tempid >= Defines.MAX_PLAYER_CARD) {
					break;
				}
			}
		}
		cardnumber = temp;

		if (cardnumber <= 0) {// 이 플레이어의 손에 카드가 없는 경우, 즉 처음 올라온 경우
			// The first -1 in rank takes this player's index, and that rank position becomes the
			// rankGui frame; with no -1 left, temp ends at MAX_PLAYER.
			for (temp = 0; temp < Defines.MAX_PLAYER; temp++) {
				if (gManager.rank[temp] == -1) {
					for (int playerid = 0; playerid < Defines.MAX_PLAYER; playerid++) {
						if (this == gManager.Players[playerid]) {
							gManager.rank[temp] = playerid;
							break;
						}
					}
					break;
				}
			}
			if (!gManager.isToResultPushed) {
				rankGui.setGraphicFrame(temp);
				rankGui.spr.tex.setVisibility(View.VISIBLE);
			}
			gManager.playerNumber--;
			gManager.scene.turnShowGuis[gManager.Turn].spr.tex.setVisibility(View.INVISIBLE);
			// If this player was the draw target and player 0 still holds cards, the target steps
			// down to the nearest lower index above 0 that has cards; finding none leaves
			// drawTarget at 0 with no GUI change.
			if (self == gManager.drawTarget) {// 떠난 이가 뽑기 대상인 경우에는
				if (gManager.Players[0].cardnumber > 0) {// 내가 아직 카드가 남아있으면
														// 다음 플레이어를 찾는다
					gManager.drawTarget--;
					while (gManager.drawTarget > 0) {
						if (gManager.drawTarget <= 0) {
							break;
						}
						if (gManager.Players[gManager.drawTarget].cardnumber > 0) {
							gManager.guiManager.changeDrawTarget(gManager.drawTarget, gManager);
							break;
						}
						gManager.drawTarget--;
					}
				}
			}
			if (brain.getMyId(gManager) == 0) {
				gManager.drawTarget = -1;
			}
		}
		if (!gManager.isToResultPushed) {
			gManager.guiManager.sortCardGraphic(self, gManager);
			gManager.guiManager.replaceCardsToCenter(self, gManager);
		}
	}

	/**
	 * Walks back from playerid, wrapping from -1 to 3 and skipping empty hands, then sorts from
	 * that seat to the last seat and on from seat 0. Example: playerid 2 with player 1 holding
	 * cards sorts 1, 2, 3, 0, which decides rank order when several hands empty in one call. Each
	 * emptiness check uses that player's count from before its own sort.
	 */
	public void CutCard(int playerid, GameManager gManager) {
		int player_bef = playerid;
		while (true) {
			player_bef--;
			if (player_bef < 0) {
				player_bef = 3;
			}
			if (gManager.Players[player_bef].cardnumber <= 0) {
				continue;
			}
			for (int temp = player_bef; temp < Defines.MAX_PLAYER; temp++) {
				if (gManager.Players[temp].cardnumber <= 0) {
					continue;
				}
				gManager.Players[temp].sortCard(gManager);
			}
			if (player_bef != 0) {
				for (int temp = 0; temp < player_bef; temp++) {
					if (gManager.Players[temp].cardnumber <= 0) {
						continue;
					}
					gManager.Players[temp].sortCard(gManager);
				}
			}
			break;
		}
		// The shuffle runs only while isToResultPushed is false; otherwise the marks keep their
		// packed order.
		if (!gManager.isToResultPushed) {
			// 카드의 무작위 순위 재배열 부분을 만들어 목적지에 해당하는 카드 지정
			long seed = System.currentTimeMillis();
			Random rnd = new Random(seed);

			int[] cardArray = new int[cardnumber];
			List<Integer> sortCheckArray = new ArrayList<Integer>(cardnumber);
			for (int temp = 0; temp < cardnumber; temp++) {
				cardArray[temp] = temp;
			}
			// Each position still holding its own index swaps with a random one; then marks swap
			// along those pairs, and sortCheckArray stops a destination from swapping back.
			// Example with 3 cards: nextInt giving 0 at position 2 makes cardArray 2,1,0, so slots
			// 2 and 0 swap marks, slot 1 swaps with itself and slot 0 is skipped.
			for (int temp = cardnumber - 1; temp >= 0; temp--) {
				if (temp == cardArray[temp]) {
					int rand = rnd.nextInt(cardnumber);
					int trand = cardArray[temp];
					cardArray[temp] = cardArray[rand];
					cardArray[rand] = trand;
				}
			}
			for (int temp = cardnumber - 1; temp >= 0; temp--) {
				int dest = cardArray[temp];
				if (!sortCheckArray.contains(temp)) {
					int tmark = Card[temp].mark;
					Card[temp].mark = Card[cardArray[temp]].mark;
					Card[cardArray[temp]].mark = tmark;
					sortCheckArray.add(dest);
				}
			}
			// 생성한 무작위 순위를 바탕으로 카드 이미지 graphic 재배열 수행
			for (int temp = 0; temp < this.cardnumber; temp++) {
				// Each card takes the first free MovingCardGuis entry. Player 0's entry carries
				// the new mark and the others carry 0; with 3 or fewer cards, the x offset is
				// taken from slot 0's left edge.
				if (playerid == 0) {
					for (int temp2 = 0; temp2 < Defines.MAX_GUI_CONTROL; temp2++) {
						if (!gManager.guiManager.MovingCardGuis[temp2].isActive) {
							if (this.cardnumber <= 3) {
								gManager.guiManager.MovingCardGuis[temp2].setTargetControl(
										this.CardSprs[temp], true, this.CardSprs[cardArray[temp]], Card[cardArray[temp]].mark, 0, 0,
										this.CardSprs[0].spr.tex.getLeft() - this.CardSprs[temp].spr.tex.getLeft(), 0, gManager);
							} else {
								gManager.guiManager.MovingCardGuis[temp2].setTargetControl(
										this.CardSprs[temp], true, this.CardSprs[cardArray[temp]], Card[cardArray[temp]].mark, 0, 0,
										this.CardSprs[cardArray[temp]].spr.tex.getLeft() - this.CardSprs[temp].spr.tex.getLeft(), 0, gManager);
							}
							break;
						}
					}
				} else {
					for (int temp2 = 0; temp2 < Defines.MAX_GUI_CONTROL; temp2++) {
						if (!gManager.guiManager.MovingCardGuis[temp2].isActive) {
							if (this.cardnumber <= 3) {
								gManager.guiManager.MovingCardGuis[temp2].setTargetControl(
										this.CardSprs[temp], true, this.CardSprs[cardArray[temp]], 0, 0, 0,
										this.CardSprs[0].spr.tex.getLeft() - this.CardSprs[cardArray[temp]].spr.tex.getLeft(), 0, gManager);
							} else {
								gManager.guiManager.MovingCardGuis[temp2].setTargetControl(
										this.CardSprs[temp], true, this.CardSprs[cardArray[temp]], 0, 0, 0,
										this.CardSprs[cardArray[temp]].spr.tex.getLeft() - this.CardSprs[temp].spr.tex.getLeft(), 0, gManager);
							}
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Only checks the last held slot, and cardnumber must be at least 1, since 0 would index slot
	 * -1.
	 */
	public boolean hasJoker() {
		return Defines.isJoker(Card[cardnumber - 1].mark);
	}

	/**
	 * False with fewer than two cards; otherwise the last two held slots must both be jokers.
	 */
	public boolean hasTwoJoker() {
		return cardnumber > 1 ? Defines.isJoker(Card[cardnumber - 1].mark)
				&& Defines.isJoker(Card[cardnumber - 2].mark) : false;
	}
}
