/*
 * Holds the game's shared constants and small static helpers for card values, screen metrics, GUI
 * and animation states and rule options. A card is an int whose hundreds digit picks the suit and
 * whose last two digits give the rank, so getSuit, getNum, equal, isPairCard and the compare
 * helpers all read the same encoding, with 0 meaning no card and 513 the joker. The two view
 * helpers stand apart from the card code: isTablet tests the device's smallest width, and
 * changeTypeFace walks a view tree to apply one asset font.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Defines {
    /**
     * Class to hold global constants.
     */
    public final static int MAX_SUIT = 4; // The number of suits.
    /**
     * MAX_CARD_NUM below works out to 4 * 13 + 1 = 53, the full deck plus one joker.
     */
    public final static int MAX_CARD_IN_SUIT = 13; // The number of cards in each suit.
    // Additional card by having Joker.
    public final static int MAX_CARD_NUM = MAX_SUIT * MAX_CARD_IN_SUIT + 1;
    public final static int PLAYER_NUM = 0; // Local user is always south player.
    public final static int MAX_PLAYER = 4; // The number of players.
    public final static int MAX_DIR = MAX_PLAYER;
    public final static int MAX_FIELD_CARD = 2;
    // Maximum number of cards in a hand.
    public final static int MAX_USABLE_CARD = 14;
    /**
     * Matches the deal: 53 cards over 4 players gives one hand of 14 and three of 13.
     */
    public final static int MAX_PLAYER_CARD = 14;
    /**
     * These suit marks are what getSuit returns, and they run one below the *_SUIT ids that follow
     * (SPADE is 3, SPADE_SUIT is 4), so the two sets can't be swapped.
     */
    public final static int NT = 4, SPADE = 3, HEART = 2, DIA = 1, CLOVER = 0; // Mark of suit.
    public final static int SPADE_SUIT = 4;
    public final static int HEART_SUIT = 3;
    public final static int DIA_SUIT = 2;
    public final static int CLOVER_SUIT = 1;
    public final static int JOKER_SUIT = 5;
    public final static int NO_SUIT = 0;
    public final static int SUIT_NOVAL = -1;
    public final static int CARD_PILE_MARGIN = 5;
    public final static int NO_CARD = 0;
    /**
     * getNum(513) is 13, the same rank number as a king, so a check on rank alone can't tell a
     * joker from a king; isPairCard adds isJoker tests so the two never pair.
     */
    public final static int JOKER = 513;
    // Rank value to differentiate jokers. HIGHER THAN ALL OTHER RANKS.
    public final static int JOKER_RANK = MAX_CARD_IN_SUIT + 1;
    public final static int CARD_W = 50, CARD_H = 70;
    public final static int REVERSE_CARD_W = 35;
    public final static int REVERSE_CARD_H = 50;
    public final static int DRAW_HAND_MARGIN_X = 20;
    /**
     * Seats run SOUTH 0, WEST 1, NORTH 2, EAST 3, so adding one to a seat index steps clockwise
     * round the table.
     */
    public final static int NORTH = 2, WEST = 1, EAST = 3, SOUTH = 0; // Compass of player and camera.
    public final static int PLAYER_CARD_ORIGIN_Y = 387;
    public final static int PLAYER_CARD_MARGIN_Y = 9;
    public final static int DISCARD_POINT_Y = 380;
    /**
     * Both names share 0, so a card state of 0 reads as either.
     */
    public final static int REVERSE_CARD = 0, STATE_NORMAL = 0; // State of cards.
    public final static int DESIGN_MAX = 5;
    public final static int TEMPLATE_CARD = 101;
    public final static int BGM_MAX = 4;
    public final static int MAX_BET_ORDER = 6;
    public final static int BACKGROUND_MAX = 5;
    public final static int MAX_CONTRACT_KIND = 5;
    public final static int INTERVAL_USUAL = 0;
    public final static int INTERVAL_SHORT = 1;
    public final static int INTERVAL_DISCARD = 2;
    public final static int INTERVAL_NO = 3;
    public static final int SCREEN_W = 520;
    public static final int SCREEN_H = 828;
    public static final int SCREEN_END_X = 500;
    public static final int RIVAL_CARD_MARGIN_W = 40;
    public static final int RIVAL_CARD_MARGIN_H = 55;
    // Initial y position of each rival's card.
    public static final int RIVAL_CARD_ORIGIN_Y = 10;
    public static final int OPEN_CARD_MARGIN = 40;
    public static final int MAX_CLEAR_MOVECOUNT = 5;
    public static final int PHONE_MANUAL_SIZE = 16;
    public static final int PHONE_MANUAL_SIZE_KANJI = 12;
    public static final int TABLET_MANUAL_SIZE = 32;
    public static final int TABLET_MANUAL_SIZE_KANJI = 24;
    public static final int PHONE_TITLE_SIZE = 24;
    public static final int PHONE_TITLE_SIZE_KANJI = 20;
    public static final int TABLET_TITLE_SIZE = 48;
    public static final int TABLET_TITLE_SIZE_KANJI = 40;
    public static final int MAX_STATE_GUI = 3;
    public static final int MAX_GUI_CONTROL = 20;
    public static final int MAX_BUTTON = 1;
    public static final int REVIEW_TIME = 7;
    /**
     * The GAME_* values are distinct powers of two (1 to 64), so several can be held in one int
     * and tested with bitwise AND.
     */
    public static final int GAME_START = 1;
    public static final int GAME_PAIR_MOVE = 2;
    public static final int GAME_PAIR_SHOW_OK = 4;
    public static final int GAME_PAIR_EXIT_OK = 8;
    public static final int GAME_DISCARD_ALL_PAIR = 16;
    public static final int GAME_DISCARD_PAIR = 32;
    public static final int GAME_CUT_HAND = 64;
    public static final int ACT_SOUTH = SOUTH;
    public static final int ACT_WEST = WEST;
    public static final int ACT_NORTH = NORTH;
    public static final int ACT_EAST = EAST;
    public static final int ACT_NORMAL = 0;
    public static final int ACT_OFF = 1;
    public static final int ACT_PASS_CURSOR = 2;
    // Animation status.
    public static final int ACT_ON = 0;
    public static final int ACT_PUSH = 1;
    public static final int ACT_SECOND_CURSOR = 1;
    public static final int ACT_RANK_1ST = 0;
    public static final int ACT_RANK_2ND = 1;
    public static final int ACT_RANK_3RD = 2;
    public static final int ACT_RANK_4TH = 3;
    public static final int ACT_RANK_5TH = 4;
    public static final boolean doEndCall = false;
    public static final int RESULT_BUTTON = 0;
    public static final int RANK_1ST = 0;
    public static final int RANK_2ND = 1;
    public static final int RANK_3RD = 2;
    public static final int RANK_4TH = 3;
    public static final int RANK_5TH = 4;
    public static final int MAX_BGM_CURSOR = 2;
    public static final int NOPLAYER = -1;
    public static final String NEND_AD_API_ID = "YOUR_NEND_API_KEY";
    public static final int NEND_AD_SPOT_ID = 0;
    public static final int BACKGROUND_GREEN = 0;
    public static final int BACKGROUND_BLUE = 1;
    public static final int BACKGROUND_RED = 2;
    public static final int BACKGROUND_YELLOW = 3;
    public static final int BACKGROUND_BLUEGREEN = 4;
    public static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_APPSIGN = "YOUR_CHARTBOOST_APP_SIGNATURE";
    // Game rule options.
    public static final int RULE_MAX = 2;
    public static final int RULE_NO_JOKER = 0;
    public static final int RULE_OMIT_FIRST = 1;
    public static final int CARD_NOT_FOUND = -1;
    public static final int NOT_SELECTED = -1;
    public static final int NOT_MINE = -2;
    public static final int RECT_SELECTED = 0;
    public static final int RECT_NOSELECT = 1;
    public static final int DESIGN_RED = 0, DESIGN_BLUE = 2, DESIGN_GREEN = 1, DESIGN_BLUE_GREEN = 3, DESIGN_YELLOW = 4;
    public static final int SE_PUSH = 0;
    public static final int SE_MOVECARD = 1;
    public static final int SE_JOKER = 2;

    /**
     * Divides by 100 to get the suit digit: 312 gives 3, SPADE. Values of 0 or below give
     * SUIT_NOVAL, and a hundreds digit outside 0–3, such as 5 for JOKER 513, matches no case and
     * falls through to 0, the same value as CLOVER.
     */
    public static int getSuit(int card) {
        int suit = 0;
        if (card <= 0) {
            return SUIT_NOVAL;
        }
        switch (card / 100) {
            case 3:
                suit = SPADE;
                break;
            case 2:
                suit = HEART;
                break;
            case 1:
                suit = DIA;
                break;
            case 0:
                suit = CLOVER;
                break;
        }
        return suit;
    }

    public static int getNum(int card) {
        // Keeps the last two digits as the rank: 312 gives 12, 513 gives 13.
        return card % 100;
    }

    public static boolean isJoker(int card) {
        return card == JOKER;
    }

    public static boolean equal(int x, int y) {
        return (Defines.getNum(x) == Defines.getNum(y)) || (Defines.isJoker(x) && Defines.isJoker(y));
    }

    public static int nextRank(int rank) {
        // Increments the parameter's own copy, so the result is rank + 1 and the caller's variable
        // is left alone.
        return ++rank;
    }

    // Basic comparing between bigger and smaller cards.
    public static boolean sortCompare(int x, int y) {
        return x > y;
    }

    // True when x is empty, or when both cards are non-empty and identical.
    public static boolean cardCompare(int x, int y) {
        // Worked cases: cardCompare(0, 205) and cardCompare(205, 205) are true, while
        // cardCompare(105, 205) is false because the ranks match but x is smaller than y.
        boolean isAhead = true;
        if (x != 0 || y == 0) {
            if (x != 0 && y == 0) {
                isAhead = false;
            } else if (Defines.getNum(x) >= Defines.getNum(y) &&
                    ((Defines.getNum(x) != Defines.getNum(y)) || x >= y)) {
                if (x != y) {
                    isAhead = false;
                }
            } else {
                isAhead = false;
            }
        }
        return isAhead;
    }

    // Check whether two cards have the same number according to certain rule with joker.
    public static boolean isPairCard(int x, int y) {
        // Unlike equal, which is true for two jokers, this never pairs a joker, not even with
        // another joker.
        return ((Defines.getNum(x) == Defines.getNum(y)) && (!Defines.isJoker(x)) && (!Defines.isJoker(y)));
    }

    public static boolean isTablet(Context ct) {
        // smallestScreenWidthDp does not change when the device rotates, so the answer is the same
        // in portrait and landscape.
        return ct.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Change the type face of texts by using "CONSTAN.TTF" for this view and all its descendant TextViews.
     *
     * @param view A view to be applied.
     */
    public static void changeTypeFace(View view, Activity activity) {
        if (view instanceof TextView) {
            // A new Typeface is loaded from the assets for every TextView reached, so the font is
            // read once per text view in the tree.
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "CONSTAN.TTF");
            ((TextView) view).setTypeface(tf);
        }
        // Checked separately from the TextView branch, so the walk reaches TextViews nested at any
        // depth inside layouts.
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                changeTypeFace(vg.getChildAt(i), activity);
            }
        }
    }
}
