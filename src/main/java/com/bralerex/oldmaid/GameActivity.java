/*
 * Runs one game screen. onCreate builds the GameManager, copies the sound preference into it,
 * registers the layout's ImageViews in its guiManager maps and arrays, starts a 33 ms repeating
 * timer task given the activity and the game, deals a new game, loads a banner ad and sets the
 * chosen background. onStart and onWindowFocusChanged pass screen measurements to the game,
 * onResume and onPause create and release the SoundPool each time, and onDestroy cancels the timer
 * and strips images from the view tree. toResult hands a finished game's result map to
 * ResultActivity.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity hosting an undergoing game.
 */
public class GameActivity extends Activity {
    public double scale = 1d;
    private GameManager game;
    /**
     * SoundPool for sounds in the game.
     */
    public SoundPool soundPool;
    /**
     * Sound effects to be played during game, keyed by SE constants.
     */
    public HashMap<Integer, Integer> soundEffects;
    public HashMap<String, ImageView> chipDict;
    private TimerTask task;
    private Timer timer;
    public float UpdateInterval;
    public long countUpUnit = 0;

    /**
     * Create an instance of the GameManager class, bind the card and GUI views,
     * start the update timer and load the banner ad.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before every findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.activity_game);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        game = new GameManager(this);

        // getBoolean already defaults to true, so this check gives the same result as the call
        // alone: a missing key means sound on.
        if (sp.contains("isSoundOn")) {
            game.isSoundOn = sp.getBoolean("isSoundOn", true);
        } else {
            game.isSoundOn = true; // Set default
        }
        game.volume = 1;
        // Double-brace initialization builds an anonymous HashMap subclass whose instance
        // initializer fills it; each string key maps to one view from activity_game.
        game.guiManager.GuiFileArray = new HashMap<String, ImageView>() {
            {
                put("turnCursor0", ((ImageView) findViewById(R.id.turncursor0)));
                put("turnCursor1", ((ImageView) findViewById(R.id.turncursor1)));
                put("turnCursor2", ((ImageView) findViewById(R.id.turncursor2)));
                put("turnCursor3", ((ImageView) findViewById(R.id.turncursor3)));
                put("rank0", ((ImageView) findViewById(R.id.result0)));
                put("rank1", ((ImageView) findViewById(R.id.result1)));
                put("rank2", ((ImageView) findViewById(R.id.result2)));
                put("rank3", ((ImageView) findViewById(R.id.result3)));
                put("message", ((ImageView) findViewById(R.id.message)));
                put("message_light", ((ImageView) findViewById(R.id.message_light)));
            }
        };
        // Fourteen handS views (0–13), one per card slot up to MAX_PLAYER_CARD, plus fourteen
        // fieldcard views and the two single views fieldOne and fieldOther.
        game.guiManager.Cards = new HashMap<String, ImageView>() {
            {
                put("handS0", ((ImageView) findViewById(R.id.handS0)));
                put("handS1", ((ImageView) findViewById(R.id.handS1)));
                put("handS2", ((ImageView) findViewById(R.id.handS2)));
                put("handS3", ((ImageView) findViewById(R.id.handS3)));
                put("handS4", ((ImageView) findViewById(R.id.handS4)));
                put("handS5", ((ImageView) findViewById(R.id.handS5)));
                put("handS6", ((ImageView) findViewById(R.id.handS6)));
                put("handS7", ((ImageView) findViewById(R.id.handS7)));
                put("handS8", ((ImageView) findViewById(R.id.handS8)));
                put("handS9", ((ImageView) findViewById(R.id.handS9)));
                put("handS10", ((ImageView) findViewById(R.id.handS10)));
                put("handS11", ((ImageView) findViewById(R.id.handS11)));
                put("handS12", ((ImageView) findViewById(R.id.handS12)));
                put("handS13", ((ImageView) findViewById(R.id.handS13)));
                put("fieldcard0", ((ImageView) findViewById(R.id.fieldcard0)));
                put("fieldcard1", ((ImageView) findViewById(R.id.fieldcard1)));
                put("fieldcard2", ((ImageView) findViewById(R.id.fieldcard2)));
                put("fieldcard3", ((ImageView) findViewById(R.id.fieldcard3)));
                put("fieldcard4", ((ImageView) findViewById(R.id.fieldcard4)));
                put("fieldcard5", ((ImageView) findViewById(R.id.fieldcard5)));
                put("fieldcard6", ((ImageView) findViewById(R.id.fieldcard6)));
                put("fieldcard7", ((ImageView) findViewById(R.id.fieldcard7)));
                put("fieldcard8", ((ImageView) findViewById(R.id.fieldcard8)));
                put("fieldcard9", ((ImageView) findViewById(R.id.fieldcard9)));
                put("fieldcard10", ((ImageView) findViewById(R.id.fieldcard10)));
                put("fieldcard11", ((ImageView) findViewById(R.id.fieldcard11)));
                put("fieldcard12", ((ImageView) findViewById(R.id.fieldcard12)));
                put("fieldcard13", ((ImageView) findViewById(R.id.fieldcard13)));
                put("fieldOne", ((ImageView) findViewById(R.id.fieldcardOne)));
                put("fieldOther", ((ImageView) findViewById(R.id.fieldcardOther)));
            }
        };

        // The array has MAX_CARD_NUM (53) slots but only index 0 is filled here; the other 52
        // start as null.
        game.guiManager.Reverses = new ImageView[Defines.MAX_CARD_NUM];
        // Index 0 holds the card back image.
        game.guiManager.Reverses[0] = ((ImageView) findViewById(R.id.handFlip));
        // Each rival array gets MAX_USABLE_CARD (14) slots, and indexes 0–13 are all bound to the
        // matching handN, handE or handW views.
        game.guiManager.ReversesN = new ImageView[Defines.MAX_USABLE_CARD];
        game.guiManager.ReversesE = new ImageView[Defines.MAX_USABLE_CARD];
        game.guiManager.ReversesW = new ImageView[Defines.MAX_USABLE_CARD];
        game.guiManager.ReversesN[0] = ((ImageView) findViewById(R.id.handN0));
        game.guiManager.ReversesN[1] = ((ImageView) findViewById(R.id.handN1));
        game.guiManager.ReversesN[2] = ((ImageView) findViewById(R.id.handN2));
        game.guiManager.ReversesN[3] = ((ImageView) findViewById(R.id.handN3));
        game.guiManager.ReversesN[4] = ((ImageView) findViewById(R.id.handN4));
        game.guiManager.ReversesN[5] = ((ImageView) findViewById(R.id.handN5));
        game.guiManager.ReversesN[6] = ((ImageView) findViewById(R.id.handN6));
        game.guiManager.ReversesN[7] = ((ImageView) findViewById(R.id.handN7));
        game.guiManager.ReversesN[8] = ((ImageView) findViewById(R.id.handN8));
        game.guiManager.ReversesN[9] = ((ImageView) findViewById(R.id.handN9));
        game.guiManager.ReversesN[10] = ((ImageView) findViewById(R.id.handN10));
        game.guiManager.ReversesN[11] = ((ImageView) findViewById(R.id.handN11));
        game.guiManager.ReversesN[12] = ((ImageView) findViewById(R.id.handN12));
        game.guiManager.ReversesN[13] = ((ImageView) findViewById(R.id.handN13));
        game.guiManager.ReversesE[0] = ((ImageView) findViewById(R.id.handE0));
        game.guiManager.ReversesE[1] = ((ImageView) findViewById(R.id.handE1));
        game.guiManager.ReversesE[2] = ((ImageView) findViewById(R.id.handE2));
        game.guiManager.ReversesE[3] = ((ImageView) findViewById(R.id.handE3));
        game.guiManager.ReversesE[4] = ((ImageView) findViewById(R.id.handE4));
        game.guiManager.ReversesE[5] = ((ImageView) findViewById(R.id.handE5));
        game.guiManager.ReversesE[6] = ((ImageView) findViewById(R.id.handE6));
        game.guiManager.ReversesE[7] = ((ImageView) findViewById(R.id.handE7));
        game.guiManager.ReversesE[8] = ((ImageView) findViewById(R.id.handE8));
        game.guiManager.ReversesE[9] = ((ImageView) findViewById(R.id.handE9));
        game.guiManager.ReversesE[10] = ((ImageView) findViewById(R.id.handE10));
        game.guiManager.ReversesE[11] = ((ImageView) findViewById(R.id.handE11));
        game.guiManager.ReversesE[12] = ((ImageView) findViewById(R.id.handE12));
        game.guiManager.ReversesE[13] = ((ImageView) findViewById(R.id.handE13));
        game.guiManager.ReversesW[0] = ((ImageView) findViewById(R.id.handW0));
        game.guiManager.ReversesW[1] = ((ImageView) findViewById(R.id.handW1));
        game.guiManager.ReversesW[2] = ((ImageView) findViewById(R.id.handW2));
        game.guiManager.ReversesW[3] = ((ImageView) findViewById(R.id.handW3));
        game.guiManager.ReversesW[4] = ((ImageView) findViewById(R.id.handW4));
        game.guiManager.ReversesW[5] = ((ImageView) findViewById(R.id.handW5));
        game.guiManager.ReversesW[6] = ((ImageView) findViewById(R.id.handW6));
        game.guiManager.ReversesW[7] = ((ImageView) findViewById(R.id.handW7));
        game.guiManager.ReversesW[8] = ((ImageView) findViewById(R.id.handW8));
        game.guiManager.ReversesW[9] = ((ImageView) findViewById(R.id.handW9));
        game.guiManager.ReversesW[10] = ((ImageView) findViewById(R.id.handW10));
        game.guiManager.ReversesW[11] = ((ImageView) findViewById(R.id.handW11));
        game.guiManager.ReversesW[12] = ((ImageView) findViewById(R.id.handW12));
        game.guiManager.ReversesW[13] = ((ImageView) findViewById(R.id.handW13));

        task = new MyTimerTask(this, game);
        // new Timer(true) runs on a daemon thread, so it won't keep the process alive; the task
        // first fires 33 ms after scheduling and then every 33 ms, about 30 times a second, on
        // that background thread rather than the UI thread.
        timer = new Timer(true);
        timer.schedule(task, 33, 33);
        UpdateInterval = game.UsualInterval;
        // Init receives the Resources first, then startNewGame sets up the game on the same
        // guiManager.
        game.guiManager.Init(getResources());

        game.guiManager.startNewGame(game);

        // Read again after startNewGame so the field holds game.UsualInterval as it stands once
        // the new game is set up.
        UpdateInterval = game.UsualInterval;

        //Admob Banner code.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdView mAdView = ((AdView) findViewById(R.id.adViewGame));
        // The request is built with default settings and no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener only defers to the base onAdLoaded, so a loaded ad changes nothing else.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
        // Reads the saved background index, defaulting to BACKGROUND_GREEN; resId is preset to
        // green, so a stored value outside 0–4 also shows the green image.
        int backgroundId = sp.getInt("backgroundDesign", Defines.BACKGROUND_GREEN);
        int resId = R.drawable.background_green;
        switch (backgroundId) {
            case Defines.BACKGROUND_GREEN:
                resId = R.drawable.background_green;
                break;
            case Defines.BACKGROUND_BLUE:
                resId = R.drawable.background_blue;
                break;
            case Defines.BACKGROUND_RED:
                resId = R.drawable.background_red;
                break;
            case Defines.BACKGROUND_YELLOW:
                resId = R.drawable.background_yellow;
                break;
            case Defines.BACKGROUND_BLUEGREEN:
                resId = R.drawable.background_bluegreen;
                break;
        }
        ((ImageView) findViewById(R.id.background_game)).setImageResource(resId);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is reported as handled and nothing else runs for it; other items go to
        // the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Go to ResultActivity with the given result.
    public void toResult(HashMap<String, Integer> resultDict) {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        // HashMap is Serializable, so putExtra stores the whole map under the key resultDict for
        // the next activity to read.
        intent.putExtra("resultDict", resultDict);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        //Load SoundPool for SEs.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // The pool plays up to 5 sounds at once on the music stream. load hands back a sound ID at
        // once while decoding goes on in the background, so an ID may not play until loading ends.
        // Only SE_MOVECARD and SE_JOKER are loaded here.
        soundEffects = new HashMap<Integer, Integer>();
        soundEffects.put(Defines.SE_MOVECARD, soundPool.load(this, R.raw.movecard, 1));
        soundEffects.put(Defines.SE_JOKER, soundPool.load(this, R.raw.drawjoker, 1));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with onResume: the pool is released on every pause and rebuilt with new sound IDs
        // on the next resume, so IDs from an earlier pool must not be reused.
        soundPool.release();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        //Store the real screen size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize gives the full display size, including areas taken by system bars, and it is
        // stored before super.onStart on every start.
        disp.getRealSize(realSize);
        game.screenW = realSize.x;
        game.screenH = realSize.y;

        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus; by the time the window first gains focus its
        // views have been laid out and have real sizes.
        game.guiManager.measureDisplayUnit(game);


    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks before the views and bitmaps are cleared; a tick
        // already running is not interrupted.
        timer.cancel();
        cleanupView(findViewById(R.id.gameLayout));
        game.guiManager.releaseBitmap();
        super.onDestroy();
    }

    public static final void cleanupView(View view) {
        // ImageButton is a subclass of ImageView, so both branches do the same thing: every image
        // view in the tree loses its drawable, and groups are walked depth-first.
        if (view instanceof ImageButton) {
            ImageButton ib = ((ImageButton) view);
            ib.setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int size = vg.getChildCount();
            for (int i = 0; i < size; ++i) {
                cleanupView(vg.getChildAt(i));
            }
        }
        // Sits after the recursion inside each call, so System.gc() is requested once per visited
        // view, not once per cleanup.
        System.gc();
    }
}
