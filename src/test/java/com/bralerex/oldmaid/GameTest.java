/*
 * Drives GameActivity under Robolectric and checks dealing, discarding, drawing, ranking and the
 * stored play counts. Each test opens the game, reads its private GameManager and timer by
 * reflection, and advances play with run(), which sleeps in real time and idles the main looper in
 * 33 ms steps. Some tests play by touching visible opened slots. Others zero a seat's card marks
 * and call sortCard so the manager ranks that seat at once. The default shared preferences are
 * shared with the app: tests write option flags into them before a game starts and read the play
 * counters back afterwards.
 */
package com.bralerex.oldmaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private SharedPreferences sp;
    /**
     * Assigned by startGame or by the test itself; tearDown cancels the timer of whatever activity
     * is left here.
     */
    private GameActivity activity;
    /**
     * Only valid after gameOfActivity has run against the current activity.
     */
    private GameManager game;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.freshProcess();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so a game timer left by a failed assertion is
        // cancelled before the next test.
        stopTimer(activity);
    }

    /** The app cancels the game's timer only when the screen is destroyed; tests that leave it open cancel it here. */
    static void stopTimer(GameActivity game) throws Exception {
        if (game == null) return;
        // Throws NoSuchFieldException if GameActivity has no declared field with this name.
        Field timer = GameActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(game)).cancel();
    }

    /** Opens the game screen from the title's start button, as a player does. */
    private void startGame() throws Exception {
        // ScreensTest.open clicks the title's button and builds the started activity with window
        // focus, the same route a tap takes.
        activity = ScreensTest.open(R.id.startBtn);
        gameOfActivity();
    }

    private void gameOfActivity() throws Exception {
        // Read after setup, so the field already holds the manager the activity created for this
        // game.
        Field field = GameActivity.class.getDeclaredField("game");
        field.setAccessible(true);
        game = (GameManager) field.get(activity);
    }

    /** Lets the real timer and the main looper run for about ms milliseconds. */
    static void run(long ms) throws InterruptedException {
        // Rounds up to whole 33 ms steps: for ms = 100, t takes 0, 33, 66 and 99, giving four
        // steps and about 132 ms.
        for (long t = 0; t < ms; t += 33) {
            // The sleep lets the timer's own thread run in real time, and idleFor then advances
            // the looper clock so work posted to the main thread is run.
            Thread.sleep(33);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    private void runUntilNormalState(boolean[] fieldShown) throws InterruptedException {
        // Bounded at 600 steps, about 20 s. fieldShown is a one-element array so the caller can
        // see whether the first field slot was ever shown during the wait.
        for (int i = 0; i < 600 && game.GameFlag != Defines.GAME_START; i++) {
            run(33);
            fieldShown[0] |= activity.findViewById(R.id.fieldcardOne).getVisibility() == View.VISIBLE;
        }
        assertEquals(Defines.GAME_START, game.GameFlag);
    }

    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private View openedSlot(int i) {
        // Looks up fieldcard0 to fieldcard13 by resource name at run time, because the ids cannot
        // be built from the index.
        return activity.findViewById(activity.getResources().getIdentifier("fieldcard" + i, "id", activity.getPackageName()));
    }

    private boolean holdsPair(Player p) {
        // Tests each unordered pair of the 14 slots once, skipping a pair whose first slot has
        // mark 0.
        for (int i = 0; i < 14; i++)
            for (int j = i + 1; j < 14; j++)
                if (p.Card[i].mark != 0 && Defines.isPairCard(p.Card[i].mark, p.Card[j].mark)) return true;
        return false;
    }

    @Test
    public void playsWholeGameToResult() throws Exception {
        startGame();
        int touches = 0;
        Intent result = null;
        long start = System.currentTimeMillis();
        // Caps the game at ten minutes of wall-clock time so a game that never ends fails the test
        // instead of hanging.
        while (result == null && System.currentTimeMillis() - start < 600_000) {
            run(33);
            for (int i = 0; i < 14; i++) {
                // Touches only while the game waits for the player's pick, and at most one slot
                // per step because of the break.
                if (openedSlot(i).getVisibility() == View.VISIBLE && game.isPlayerSelectWaiting) {
                    int target = game.drawTarget;
                    int held = game.Players[target].cardnumber;
                    touch(openedSlot(i));
                    // The draw is applied during dispatchTouchEvent itself: right after the touch,
                    // the turn has moved on and the target holds one card fewer.
                    assertEquals(1, game.Turn);
                    assertEquals(held - 1, countCards(game.Players[target]));
                    touches++;
                    break;
                }
            }
            // Returns null until the game calls startActivity, so the loop keeps running until the
            // result screen is requested.
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the game ended", result);
        assertTrue(touches > 0);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> dict = (HashMap<String, Integer>) result.getSerializableExtra("resultDict");
        // The dict maps "result" + place to a seat. The set proves each seat appears exactly once,
        // and place ends as the place of seat 0: for result0 = 2 and result1 = 0, place is 1.
        Set<Integer> seats = new HashSet<>();
        int place = -1;
        for (int i = 0; i < 4; i++) {
            seats.add(dict.get("result" + i));
            if (dict.get("result" + i) == 0) place = i;
        }
        assertEquals(Set.of(0, 1, 2, 3), seats);
        assertEquals(1, sp.getLong("playCount", 0));
        String[] keys = {"firstCount", "secondCount", "thirdCount", "fourthCount"};
        // Only the counter for seat 0's place is 1; for place 1 that is secondCount.
        for (int i = 0; i < 4; i++) assertEquals(i == place ? 1 : 0, sp.getLong(keys[i], 0));
        // The default of -1 makes the test fail if the key was never written; it must be 1 after a
        // win and 0 otherwise.
        assertEquals(place == 0 ? 1 : 0, sp.getLong("keepWinningCount", -1));
    }

    private int countCards(Player p) {
        int n = 0;
        for (Card c : p.Card) if (c.mark != 0) n++;
        return n;
    }

    @Test
    public void leavingTheGameStopsItsTimer() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        gameOfActivity();
        run(100);
        // lastdate is read only after destroy and a further 100 ms, so a tick already under way
        // has finished. Any change over the next second would show the timer still running.
        controller.pause().stop().destroy();
        run(100);
        long last = game.lastdate;
        run(1000);
        assertEquals(last, game.lastdate);
    }

    @Test
    public void dealsWithAndWithoutJoker() throws Exception {
        startGame();
        int[] counts = new int[4];
        Set<Integer> marks = new HashSet<>();
        for (int p = 0; p < 4; p++) {
            counts[p] = game.Players[p].cardnumber;
            for (Card c : game.Players[p].Card) if (c.mark != 0) marks.add(c.mark);
        }
        // 14 + 13 + 13 + 13 = 53 cards, all with distinct marks, including the joker.
        assertArrayEquals(new int[]{14, 13, 13, 13}, counts);
        assertEquals(53, marks.size());
        assertTrue(marks.contains(Defines.JOKER));

        // The manager reads option0 when it is constructed (its no-joker rule), so the new
        // GameManager objects below deal 51 distinct cards.
        sp.edit().putBoolean("option0", true).commit();
        // Repeats over 200 deals so a joker in any one shuffle would be caught.
        for (int deal = 0; deal < 200; deal++) {
            // Waits a millisecond so no two managers are created within the same millisecond.
            Thread.sleep(1);
            GameManager g = new GameManager(activity);
            marks.clear();
            int dealt = 0;
            for (Player p : g.Players) {
                dealt += p.cardnumber;
                for (Card c : p.Card) if (c.mark != 0) marks.add(c.mark);
            }
            assertEquals(51, dealt);
            assertEquals(51, marks.size());
            assertFalse(marks.contains(Defines.JOKER));
        }
    }

    @Test
    public void openingDiscardSweepsPairsAway() throws Exception {
        startGame();
        boolean[] fieldShown = {false};
        runUntilNormalState(fieldShown);
        assertTrue(fieldShown[0]);
        for (Player p : game.Players) assertFalse(holdsPair(p));
        // After the opening sweep, the field's first slot is cleared and its view hidden.
        run(1500);
        assertEquals(0, game.scene.Field[0].mark);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fieldcardOne).getVisibility());
    }

    @Test
    public void omitFirstDiscardSkipsAnimationAndSweep() throws Exception {
        // option1 is the omit-first-discard rule. With it, pairs still leave the hands, but the
        // field slot is never shown and the discarded cards stay in Field.
        sp.edit().putBoolean("option1", true).commit();
        startGame();
        boolean[] fieldShown = {false};
        runUntilNormalState(fieldShown);
        assertFalse(fieldShown[0]);
        for (Player p : game.Players) assertFalse(holdsPair(p));
        assertNotEquals(0, game.scene.Field[0].mark);
    }

    @Test
    public void emptiedSeatIsRankedAndDrawTargetMoves() throws Exception {
        startGame();
        for (int seat = 3; seat >= 2; seat--) {
            // Zeroing every mark and then sorting makes sortCard see an empty hand, which ranks
            // the seat and moves the draw target to the seat before it.
            for (Card c : game.Players[seat].Card) c.mark = 0;
            game.Players[seat].sortCard(game);
            assertEquals(seat - 1, game.drawTarget);
        }
        // Seat 3 emptied first and took place 0, seat 2 took place 1, and two seats are left
        // playing.
        assertEquals(3, game.rank[0]);
        assertEquals(2, game.rank[1]);
        assertEquals(2, game.playerNumber);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result3).getVisibility());
    }

    /** Empties seats 2, 0 and 3 in that order, leaving seat 1, and runs until the result opens. */
    private Intent leaveSeatOne(boolean skipToResult) throws Exception {
        startGame();
        run(100);
        // Forces normal play, so the emptied seats are ranked at once instead of after the opening
        // discard.
        game.resetGameFlag();
        game.setGameFlag(Defines.GAME_START);
        game.isToResultPushed = skipToResult;
        int[] order = {2, 0, 3};
        // All three hands are cleared before any sort, and the sorts then run in order 2, 0, 3.
        // The dict therefore reads seat 2 first, seat 0 second, seat 3 third and seat 1 last.
        for (int seat : order) for (Card c : game.Players[seat].Card) c.mark = 0;
        for (int seat : order) game.Players[seat].sortCard(game);
        Intent result = null;
        // At most 200 steps, about 6.6 s, for the result screen to be requested.
        for (int i = 0; i < 200 && result == null; i++) {
            run(33);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(result);
        return result;
    }

    @Test
    public void skippingToResultEndsTheGame() throws Exception {
        leaveSeatOne(true);
    }

    @Test
    public void lastSeatTurnsCardAndGameIsCounted() throws Exception {
        Intent result = leaveSeatOne(false);
        int last = game.Players[1].Card[0].mark;
        // The last seat's remaining card ends face up: its sprite frame equals the card's mark.
        assertEquals(last, game.Players[1].CardSprs[0].curFrame);
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> dict = (HashMap<String, Integer>) result.getSerializableExtra("resultDict");
        assertEquals(Integer.valueOf(2), dict.get("result0"));
        assertEquals(Integer.valueOf(0), dict.get("result1"));
        assertEquals(Integer.valueOf(3), dict.get("result2"));
        assertEquals(Integer.valueOf(1), dict.get("result3"));
        assertEquals(1, sp.getLong("secondCount", 0));
        assertEquals(1, sp.getLong("playCount", 0));
    }

    @Test
    public void drawingJokerShowsMessage() throws Exception {
        startGame();
        // Waits up to about 20 s until the player may pick and slot 0 is shown.
        for (int i = 0; i < 600 && !(game.isPlayerSelectWaiting && openedSlot(0).getVisibility() == View.VISIBLE); i++) run(33);
        Player target = game.Players[game.drawTarget];
        // Moves the joker into the target's first slot by swapping marks with whichever card holds
        // it, so the touch on slot 0 draws the joker.
        for (Player p : game.Players)
            for (Card c : p.Card)
                if (c.mark == Defines.JOKER) {
                    c.mark = target.Card[0].mark;
                    target.Card[0].mark = Defines.JOKER;
                }
        touch(openedSlot(0));
        // The sound is played during the touch itself, before any looper time passes.
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.drawjoker));
        View message = activity.findViewById(R.id.message);
        // The message is visible within 700 ms of the draw and hidden again by about 2200 ms.
        run(700);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_light).getVisibility());
        run(1500);
        assertEquals(View.INVISIBLE, message.getVisibility());
    }
}
