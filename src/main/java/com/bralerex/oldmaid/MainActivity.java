/*
 * Title screen: sets up buttons that open the game, options, system, record and help screens, an
 * icon that opens a store listing, and the background music. When sound is on, every button first
 * plays the same click sound. The music follows the bgmId preference and is started in onCreate
 * and again in onRestart, while a receiver registered for ACTION_CLOSE_SYSTEM_DIALOGS stops it.
 * onDestroy unregisters that receiver and releases the sound pool. onCreate also starts the
 * AppLovin and Flurry SDKs.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MainActivity extends Activity {
    public boolean isSoundOn = false;
    private float volume;
    public SoundPool soundPool;
    private HomeButtonPushReceiver gReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        //設定情報がある場合、設定情報を反映
        if(sp.contains("volume")){
            volume=sp.getFloat("volume", 1.0f);
            if(volume>0.0f){
                isSoundOn=true;
            }else{
                isSoundOn=false;
            }
        }
        // Click sounds play at full volume whatever was saved; a saved volume only sets isSoundOn,
        // and the isSoundOn preference read next takes precedence over it.
        volume=1.0f;

        //設定情報がある場合、設定情報を反映
        if(sp.contains("isSoundOn")){
            isSoundOn=sp.getBoolean("isSoundOn", true);
        }else{
            // With no saved choice, sound defaults to on, even when a saved volume of zero turned
            // it off just above.
            isSoundOn=true;
        }

        //ボタンの効果音
        soundPool=new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        final int pushId;
        pushId=soundPool.load(this,R.raw.push,1);

        //メインコンテンツのボタンを設定
        ImageButton systembtn = (ImageButton)findViewById(R.id.systemBtn);
        // Each navigation button plays the click if enabled, then starts its screen with a plain
        // intent, so the title stays underneath in the back stack.
        systembtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                Intent intent = new Intent(getApplicationContext(),SystemActivity.class);
                startActivity(intent);
            }
        });
        ImageButton recordbtn = (ImageButton)findViewById(R.id.recordBtn);
        recordbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                Intent intent = new Intent(getApplicationContext(),RecordActivity.class);
                startActivity(intent);
            }
        });
        ImageButton helpbtn = (ImageButton)findViewById(R.id.helpBtn);
        helpbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                Intent intent = new Intent(getApplicationContext(),HelpActivity.class);
                startActivity(intent);
            }
        });
        ImageButton startbtn = (ImageButton)findViewById(R.id.startBtn);
        startbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                Intent intent = new Intent(MainActivity.this,GameActivity.class);
                startActivity(intent);
            }
        });
        ImageButton optionbtn = (ImageButton)findViewById(R.id.optionpageBtn);
        optionbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                Intent intent = new Intent(MainActivity.this,OptionActivity.class);
                startActivity(intent);
            }
        });

        //ここから、他アプリへ遷移するアイコンの設定
        ArrayList<ImageButton> iconBtns=new ArrayList<ImageButton>(){
            {
                add((ImageButton)findViewById(R.id.pokerIcon));
            }
        };
        // The target package is picked by comparing the clicked button with the views found by id;
        // the list now holds only the poker icon, so any icon added to it also needs its own
        // branch setting pkgName.
        for(final ImageButton iconbtn:iconBtns){
            iconbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSoundOn)soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                    String pkgName="";
                    if(iconbtn==(ImageButton)findViewById(R.id.pokerIcon))pkgName="com.bralerex.poker";

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market: scheme opens the store listing. If no app handles it,
                    // nothing opens.
                    intent.setData(Uri.parse("market://details?id="+pkgName));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        startBGM();//BGMを流す
        gReceiver = new HomeButtonPushReceiver();
        IntentFilter filter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key dismisses
        // system dialogs, so leaving the app that way stops the music.
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(gReceiver, filter);

        AppLovinSdk.initializeSdk(this);
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onDestroy(){
        // Balances the registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(gReceiver);
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // On return from a stopped state, for example after the home key stopped the music, the
        // music starts again unless it is already playing.
        startBGM();//BGM再生
        super.onRestart();
    }

    //BGM再生
    public void startBGM(){
        int bgmId;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // bgmId is 1 when never saved; 0 means music is off, so stopBGM is called instead of
        // playBGM.
        bgmId=sp.getInt("bgmId",1);
        // The isPlaying check keeps onRestart from restarting music that kept playing while
        // another screen of the app was open.
        if(!BgmManager.getInstance(this).isPlaying()){
            if(bgmId==0){
                BgmManager.getInstance(this).stopBGM();
            }else{
                BgmManager.getInstance(this).playBGM(bgmId, this);
            }
        }
    }
    //BGM停止
    public void stopBGM(){
        BgmManager.getInstance(this).stopBGM();
    }
}
