package com.bralerex.oldmaid;

import java.util.Random;

/**
 * Decision logic of a computer player.
 */
public class Brain {
    public Brain(int curnum) {
    }

    /**
     * Picks a random card from the target player's hand.
     * @param targetId The player to draw a card from.
     * @param game The reference to currently playing GameManager instance.
     * @return Index of the chosen card in the target player's hand.
     */
    public int decision(int targetId, GameManager game) {
        // Needs at least one card in the target's hand; nextInt throws on a bound of zero.
        long seedval = System.currentTimeMillis();
        Random rnd = new Random(seedval);

        return rnd.nextInt(game.Players[targetId].cardnumber);
    }

    /**
     *
     * @param game The game that this Brain instance belongs to.
     * @return id number of this brain, or MAX_PLAYER if no player owns it.
     */
    public int getMyId(GameManager game) {
        for (int ii = 0; ii < Defines.MAX_PLAYER; ++ii) {
            // Matches by identity, so only the exact Brain instance held by a player counts.
            if (this == game.Players[ii].brain) {
                return ii;
            }
        }
        return Defines.MAX_PLAYER;
    }
}
