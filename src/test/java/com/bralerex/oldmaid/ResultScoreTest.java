/*
 * Tests ResultActivity and ScoreActivity by building them from the same resultDict intent
 * GameActivity sends. ScoreActivity keeps each series in shared preferences (matchCount and
 * per-game scores). Successive score() calls in one test therefore act as consecutive games of one
 * series until the third game ends it. Places score 5, 4, 3 and 2 points from first to last, which
 * the worked totals below follow.
 */
package com.bralerex.oldmaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScoreTest {
    private SharedPreferences sp;

    @Before
    public void setUp() {
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The intent GameActivity.toResult hands on: result0..result3 hold the seat in each place. */
    static Intent results(Class<?> screen, int... seats) {
        HashMap<String, Integer> dict = new HashMap<>();
        // seats[place] is the seat that finished in that place; fewer than four arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int place = 0; place < 4; place++) dict.put("result" + place, seats[place]);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("resultDict", dict);
    }

    private static ScoreActivity score(int... seats) {
        return Robolectric.buildActivity(ScoreActivity.class, results(ScoreActivity.class, seats)).setup().get();
    }

    private static int bitmapRes(Activity a, int id) {
        // The name images are bitmap drawables, so the resource id is read from the shadow of the
        // bitmap, not of the drawable.
        return shadowOf(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static int imageRes(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        assertEquals(name, View.VISIBLE, a.findViewById(id).getVisibility());
        return ScreensTest.image(a, id);
    }

    private static int scoreRes(int score) {
        // Resolves the score digit image by name, e.g. score12 for a total of 12.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("score" + score, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void resultShowsPlacesAndOpensScore() {
        sp.edit().putInt("backgroundDesign", 4).commit();
        Intent intent = results(ResultActivity.class, 2, 0, 3, 1);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Each place shows the image for the seat that took it, with the place counted from 1:
        // seat 2 in first place gives resultname2_1.
        assertEquals(R.drawable.resultname2_1, bitmapRes(result, R.id.resultname0));
        assertEquals(R.drawable.resultname0_2, bitmapRes(result, R.id.resultname1));
        assertEquals(R.drawable.resultname3_3, bitmapRes(result, R.id.resultname2));
        assertEquals(R.drawable.resultname1_4, bitmapRes(result, R.id.resultname3));
        assertEquals(R.drawable.background_bluegreen, ScreensTest.image(result, R.id.background_result));
        // The sound is played only after its load completes, so the load callback is simulated
        // first.
        shadowOf(result.soundPool).notifyResourceLoaded(R.raw.result, true);
        assertTrue(shadowOf(result.soundPool).wasResourcePlayed(R.raw.result));

        result.findViewById(R.id.scorebtn).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        // The score screen gets the same result dict unchanged.
        assertEquals(intent.getSerializableExtra("resultDict"), next.getSerializableExtra("resultDict"));

        sp.edit().putBoolean("isSoundOn", false).commit();
        result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // With sound off, a completed load plays nothing.
        shadowOf(result.soundPool).notifyResourceLoaded(R.raw.result, true);
        assertFalse(shadowOf(result.soundPool).wasResourcePlayed(R.raw.result));
    }

    @Test
    public void threeGamesMakeASeries() {
        ScoreActivity first = score(0, 1, 2, 3);
        // Seat 0 won game 1 for 5 points (score01), and seat 3 was last for 2 (total3).
        assertEquals(scoreRes(5), imageRes(first, "score01"));
        assertEquals(scoreRes(2), imageRes(first, "total3"));
        assertEquals(1, sp.getInt("matchCount", 0));
        first.findViewById(R.id.nextbtn).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        ScoreActivity second = score(1, 0, 2, 3);
        assertEquals(scoreRes(5), imageRes(second, "score01"));
        // Seat 0 placed second in game 2 for 4, and seat 1 has 4 + 5 = 9.
        assertEquals(scoreRes(4), imageRes(second, "score02"));
        assertEquals(scoreRes(9), imageRes(second, "total1"));
        assertEquals(2, sp.getInt("matchCount", 0));

        ScoreActivity third = score(2, 3, 0, 1);
        assertEquals(scoreRes(3), imageRes(third, "score03"));
        // Game 3 ends the series: seat 0 has 5 + 4 + 3 = 12 and seat 1 has 4 + 5 + 2 = 11.
        assertEquals(scoreRes(12), imageRes(third, "total0"));
        assertEquals(scoreRes(11), imageRes(third, "total1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("YOU won the series. Congratulations!", shadowOf(dialog).getMessage().toString());
        assertEquals(1, sp.getLong("overallWinCount", 0));
        // Winning records an overall win and removes matchCount, so the next score screen begins a
        // new series.
        assertFalse(sp.contains("matchCount"));

        third.findViewById(R.id.backgamebtn).performClick();
        // Once the series is over, back shows no new dialog and goes straight to the title.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        ScreensTest.assertOpensTitle(shadowOf(third).getNextStartedActivity());

        ScoreActivity next = score(3, 2, 1, 0);
        // Only one game into the new series, so the second-game score is hidden and seat 0's total
        // is 2 for last place.
        assertEquals(View.INVISIBLE, next.findViewById(R.id.score02).getVisibility());
        assertEquals(scoreRes(2), imageRes(next, "total0"));
        assertEquals(1, sp.getInt("matchCount", 0));
    }

    @Test
    public void tiedSeriesGoesToTheBetterPlaceInTheLastGame() {
        // Totals after three games: seat 0 has 5 + 5 + 3 = 13 and seat 1 has 4 + 4 + 5 = 13. The
        // tie goes to seat 1, which placed first in the last game, so the player gets no overall
        // win.
        score(0, 1, 2, 3);
        score(0, 1, 2, 3);
        score(1, 3, 0, 2);
        assertEquals("COM1 won the series. Better luck in the next series.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, sp.getLong("overallWinCount", 0));
    }

    @Test
    public void quittingMidSeriesAsksFirst() {
        ScoreActivity score = score(0, 1, 2, 3);
        score.findViewById(R.id.backgamebtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the dialog keeps the series: nothing is started and matchCount stays 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(score).getNextStartedActivity());
        assertEquals(1, sp.getInt("matchCount", 0));

        score.findViewById(R.id.backgamebtn).performClick();
        // Confirming opens the title and deletes the stored series, both matchCount and the game
        // scores.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreensTest.assertOpensTitle(shadowOf(score).getNextStartedActivity());
        assertFalse(sp.contains("matchCount"));
        assertFalse(sp.contains("score01"));
    }
}
