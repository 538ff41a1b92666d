package com.bralerex.oldmaid;

// The meta-class of a playing card.
public class Card {
    // Mark indicates suit and rank at a time.
    public int mark;

    /**
     * The mark follows Defines: hundreds digit for suit, remainder for rank.
     */
    public Card(int curMark) {
        this.mark = curMark;
    }
}
