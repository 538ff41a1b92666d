/*
 * Tests the title screen: its buttons, its push sound and its background music. It also supplies
 * freshProcess and musicPlayer, which the other test classes call before building any screen.
 * freshProcess gives every MediaPlayer data source an hour-long duration under Robolectric's
 * shadow. It also clears BgmManager's static player, so each test starts music from scratch rather
 * than inheriting a player from an earlier test in the same JVM. The music test follows the player
 * through a home broadcast, a restart and destroy.
 */
package com.bralerex.oldmaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Music is started once per process; each test starts as a fresh process with none playing. */
    static void freshProcess() throws Exception {
        // MediaInfo takes a duration and a preparation delay: each source lasts 3,600,000 ms, an
        // hour, and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The field is static, so the receiver passed to set is null.
        musicPlayer().set(null, null);
    }

    /** BgmManager's one music player, a private static field. */
    static Field musicPlayer() throws Exception {
        // Looked up by name; throws NoSuchFieldException if BgmManager has no such declared field.
        Field player = BgmManager.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return player;
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.startBtn, R.id.systemBtn, R.id.recordBtn, R.id.helpBtn, R.id.optionpageBtn};
        Class<?>[] screens = {GameActivity.class, SystemActivity.class, RecordActivity.class, HelpActivity.class,
                OptionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click must queue exactly one start, checked in the same order as the screens
            // array.
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The game screen starts a timer when built, so it is built here only to cancel that
            // timer at once.
            if (i == 0) GameTest.stopTimer(Robolectric.buildActivity(GameActivity.class, next).setup().windowFocusChanged(true).get());
        }
        main.findViewById(R.id.pokerIcon).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The poker icon opens that app's market page with a view intent.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bralerex.poker", store.getDataString());
    }

    private static boolean pushPlayed(MainActivity main) {
        main.findViewById(R.id.helpBtn).performClick();
        return shadowOf(main.soundPool).wasResourcePlayed(R.raw.push);
    }

    @Test
    public void pushSoundFollowsIsSoundOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pushPlayed(main));
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("isSoundOn", false).commit();
        // isSoundOn is read when the screen is created, so a new screen is built after the
        // preference changes.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(pushPlayed(main));
    }

    @Test
    public void musicStopsOnHomeAndResumesOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(BgmManager.getInstance(main).isPlaying());
        // The system sends this broadcast when home is pressed; idle delivers it to the screen's
        // receiver.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BgmManager.getInstance(main).isPlaying());
        // Coming back through restart, start and resume must start the music again.
        controller.pause().stop().restart().start().resume();
        assertTrue(BgmManager.getInstance(main).isPlaying());
        controller.pause().stop().destroy();
        // Destroying the screen must unregister its receiver, leaving the application with none.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void noMusicWhenBgmIdIsZero() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("bgmId", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(BgmManager.getInstance(main).isPlaying());
    }
}
