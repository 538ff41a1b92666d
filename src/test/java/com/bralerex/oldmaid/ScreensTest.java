/*
 * Tests the help, option, system and record screens and the options menus, and supplies helpers
 * that the other classes reuse. open clicks a title button, reads the intent that click started,
 * and builds that activity with window focus, so each screen is reached as a tap would reach it.
 * Settings written by one screen are checked by building what reads them: GameActivity,
 * GameManager, GuiManager or a new record screen. Image helpers turn a view's drawable or
 * background back into the resource id it was created from.
 */
package com.bralerex.oldmaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.freshProcess();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen from the title's button, as a player does. */
    static <T extends Activity> T open(int button) throws Exception {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), button);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity title, int button) throws Exception {
        title.findViewById(button).performClick();
        Intent next = shadowOf(title).getNextStartedActivity();
        // The cast is unchecked; if the caller's T does not match the started screen, the
        // assignment at the call site throws ClassCastException.
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true).get();
    }

    private static void assertBackOpensTitle(Activity screen, int back) {
        screen.findViewById(back).performClick();
        assertOpensTitle(shadowOf(screen).getNextStartedActivity());
    }

    /** The title already under the screen comes back to the top; no second title is stacked on it. */
    static void assertOpensTitle(Intent next) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masks just these two flags, so other flags on the intent do not fail the check.
        assertEquals(flags, next.getFlags() & flags);
    }

    static int image(Activity a, int id) {
        // The resource id is read from the drawable's shadow, for images that are not plain
        // bitmaps.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void helpShowsManualAndArrowsFollowScrolling() throws Exception {
        HelpActivity help = open(R.id.helpBtn);
        TextView text = help.findViewById(R.id.manualText);
        Spanned manual = (Spanned) text.getText();
        // The manual is styled text: it starts with its heading and carries at least one relative
        // size span.
        assertTrue(manual.toString().startsWith("How to play\n"));
        assertTrue(manual.getSpans(0, manual.length(), RelativeSizeSpan.class).length > 0);
        View up = help.findViewById(R.id.arrow_up_help), down = help.findViewById(R.id.arrow_down_help);
        assertEquals(View.INVISIBLE, up.getVisibility());
        ScrollView scroll = help.findViewById(R.id.scroll_manual);
        // bottom is the largest scroll offset, the text height minus the visible height.
        int bottom = text.getHeight() - scroll.getHeight();
        assertTrue(bottom > 0);
        // At the middle both arrows show, at the bottom only the up arrow, and back at the top
        // neither.
        int[] ys = {bottom / 2, bottom, 0};
        int[][] shown = {{View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.INVISIBLE}, {View.INVISIBLE, View.INVISIBLE}};
        for (int i = 0; i < ys.length; i++) {
            scroll.scrollTo(0, ys[i]);
            // The framework calls this when it draws a scrolled window.
            ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
            assertEquals(shown[i][0], up.getVisibility());
            assertEquals(shown[i][1], down.getVisibility());
        }
        assertBackOpensTitle(help, R.id.backBtn_help);
    }

    @Test
    public void optionsFlipAndTheNextGameFollows() throws Exception {
        // option1 is stored beforehand to check that the screen shows saved state on open.
        sp.edit().putBoolean("option1", true).commit();
        OptionActivity option = open(R.id.optionpageBtn);
        assertEquals(R.drawable.checkbox_off, image(option, R.id.optionBtn0));
        assertEquals(R.drawable.checkbox_on, image(option, R.id.optionBtn1));
        option.findViewById(R.id.optionBtn0).performClick();
        option.findViewById(R.id.optionBtn1).performClick();
        assertTrue(sp.getBoolean("option0", false));
        assertFalse(sp.getBoolean("option1", true));
        assertEquals(R.drawable.checkbox_on, image(option, R.id.optionBtn0));
        assertEquals(R.drawable.checkbox_off, image(option, R.id.optionBtn1));
        // A manager built after the clicks reads the flipped flags: no-joker on, omit-first off.
        GameManager next = new GameManager(option);
        assertTrue(next.isRuled(Defines.RULE_NO_JOKER));
        assertFalse(next.isRuled(Defines.RULE_OMIT_FIRST));
        assertBackOpensTitle(option, R.id.backBtn_option);
    }

    @Test
    public void systemSavesSoundAndDesigns() throws Exception {
        // Design 3 is shown as the blue-green card button selected, as checked below.
        sp.edit().putInt("cardDesign", 3).commit();
        SystemActivity system = open(R.id.systemBtn);
        assertEquals(R.drawable.checkbox_on, image(system, R.id.soundBtn));
        system.findViewById(R.id.soundBtn).performClick();
        assertFalse(sp.getBoolean("isSoundOn", true));
        assertEquals(R.drawable.checkbox_off, image(system, R.id.soundBtn));

        assertEquals(R.drawable.design_bluegreen_on, background(system, R.id.bluegreenCardBtn));
        assertEquals(R.drawable.bg_green_on, background(system, R.id.greenPaperBtn));
        system.findViewById(R.id.yellowCardBtn).performClick();
        system.findViewById(R.id.redPaperBtn).performClick();
        // The yellow card button stores 4 and the red paper button stores 2, and the buttons' on
        // and off backgrounds follow.
        assertEquals(4, sp.getInt("cardDesign", 0));
        assertEquals(2, sp.getInt("backgroundDesign", 0));
        assertEquals(R.drawable.design_bluegreen_off, background(system, R.id.bluegreenCardBtn));
        assertEquals(R.drawable.design_yellow_on, background(system, R.id.yellowCardBtn));
        assertEquals(R.drawable.bg_green_off, background(system, R.id.greenPaperBtn));
        assertEquals(R.drawable.bg_red_on, background(system, R.id.redPaperBtn));

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameTest.stopTimer(game);
        assertEquals(R.drawable.background_red, image(game, R.id.background_game));
        // Index 0 of the card file list is the card back, which follows the stored design.
        assertEquals(R.drawable.reverse_yellow, (int) new GuiManager(game.getResources(), game).CardFileArray.get(0));
        assertBackOpensTitle(system, R.id.backBtn_system);
    }

    @Test
    public void systemStepsMusicWithWrapAround() throws Exception {
        SystemActivity system = open(R.id.systemBtn);
        TextView name = system.findViewById(R.id.bgmNameDesc);
        assertEquals("01.Good old days", name.getText().toString());
        MediaPlayer first = (MediaPlayer) MainActivityTest.musicPlayer().get(null);
        int[] presses = {R.id.bgmBtnL, R.id.bgmBtnL, R.id.bgmBtnR, R.id.bgmBtnR};
        // Starting from track 1, left gives 0 ("No music"), then wraps to 3. Right goes back to 0
        // and then 1. Music plays only while the id is not 0.
        int[] ids = {0, 3, 0, 1};
        String[] names = {"No music", "03.midstream jam", "No music", "01.Good old days"};
        for (int i = 0; i < presses.length; i++) {
            system.findViewById(presses[i]).performClick();
            assertEquals(ids[i], sp.getInt("bgmId", -1));
            assertEquals(names[i], name.getText().toString());
            assertEquals(ids[i] != 0, BgmManager.getInstance(system).isPlaying());
        }
        // The first player is released once the track changes, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void recordsShowZerosThenCountedGames() throws Exception {
        RecordActivity record = open(R.id.recordBtn);
        int[] ids = {R.id.playCount, R.id.firstCount, R.id.secondCount, R.id.thirdCount, R.id.fourthCount,
                R.id.keepWinCount, R.id.overallCount};
        for (int id : ids) assertEquals("0", ((TextView) record.findViewById(id)).getText().toString());
        assertBackOpensTitle(record, R.id.backBtn_record);

        // Places 0, 0, 2 and 0 give 4 games, 3 firsts and 1 third. The keep-win count shows 2, the
        // run of two first places at the start.
        for (int place : new int[]{0, 0, 2, 0}) {
            GameManager game = new GameManager(record);
            game.record.registerRecord(place, game);
        }
        // A separate Record object writes to the same preferences, so the reopened screen shows
        // one overall win.
        new Record(record).registerOverallWin(1, record);
        record = open(R.id.recordBtn);
        String[] expected = {"4", "3", "0", "1", "0", "2", "1"};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((TextView) record.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void menusInflateAndSettingsIsConsumed() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameTest.stopTimer(game);
        Activity[] screens = {game,
                Robolectric.buildActivity(HelpActivity.class).setup().get(),
                Robolectric.buildActivity(ResultActivity.class, ResultScoreTest.results(ResultActivity.class, 0, 1, 2, 3)).setup().get(),
                Robolectric.buildActivity(SystemActivity.class).setup().get()};
        for (Activity screen : screens) {
            Menu menu = new RoboMenu(screen);
            // Each screen must inflate its menu and report the settings item as handled.
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
