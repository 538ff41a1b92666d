/*
 * Options screen with two checkbox buttons whose states are stored as the boolean preferences
 * option0 and option1, plus a back button to the title, a banner ad and a typeface helper run over
 * the window's views. A checkbox click reads its saved value, flips both the image and the stored
 * value, and commits at once. On open, saved values set the images and keys with no saved value
 * are written as false. Click sounds use a one-stream SoundPool released in onDestroy.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class OptionActivity extends Activity{

    public boolean isSoundOn = false;
    private float volume;
    public SoundPool soundPool;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is shared by the click handlers and the start-up loop, and each change is
        // committed at once, so the next click reads the new value.
        final SharedPreferences.Editor editor = sp.edit();

        //ボタンの効果音
        soundPool=new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        final int pushId,touchId;
        pushId=soundPool.load(this,R.raw.push,1);
        // touchId is the checkbox sound and pushId the back button sound.
        touchId=soundPool.load(this,R.raw.uitouch,1);

        if(sp.contains("isSoundOn")){
            isSoundOn=sp.getBoolean("isSoundOn", true);
        }else{
            isSoundOn=true;
        }

        volume=1.0f;

        //戻るボタンの処理
        ImageButton backbtn = (ImageButton)findViewById(R.id.backBtn_option);
        backbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn) {
                    soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                }
                Intent intent = new Intent(OptionActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        final ArrayList<ImageButton> options=new ArrayList<ImageButton>(){
            {
                add((ImageButton)findViewById(R.id.optionBtn0));
                add((ImageButton)findViewById(R.id.optionBtn1));
            }
        };
        int curOptId=0;
        //オプションのチェックボックス設定
        for(final ImageButton optionbtn:options){
            // Copies the loop counter into a final so each listener keeps its own index:
            // optionBtn0 maps to option0 and optionBtn1 to option1, following the list order.
            final int optionId=curOptId;
            optionbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSoundOn) {
                        soundPool.play(touchId, volume, volume, 0, 0, 1.0f);
                    }
                    // The state comes from preferences on each click rather than from the image,
                    // so image and stored value stay in step only while both are changed together.
                    boolean isOptionOn = sp.getBoolean("option" + optionId, false);
                    if(!isOptionOn){
                        optionbtn.setImageResource(R.drawable.checkbox_on);
                        editor.putBoolean("option"+String.valueOf(optionId),true);
                    }else{
                        optionbtn.setImageResource(R.drawable.checkbox_off);
                        editor.putBoolean("option"+String.valueOf(optionId),false);
                    }
                    editor.commit();
                }
            });
            curOptId++;
        }
        //保存されているオプション情報を読み込んでチェックボックスに反映
        for(int i=0;i<Defines.RULE_MAX;i++){
            ImageButton btn = null;
            switch(i){
                case 0:
                    btn = (ImageButton) findViewById(R.id.optionBtn0);
                    break;
                case 1:
                    btn = (ImageButton) findViewById(R.id.optionBtn1);
                    break;
            }
            if(sp.getBoolean("option" + i, false)){
                btn.setImageResource(R.drawable.checkbox_on);
            }else{
                editor.putBoolean("option" + i, false);
            }
        }
        editor.commit();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adViewOption);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests one banner for the layout's ad view when the screen opens.
        mAdView.loadAd(adRequest);

        Defines.changeTypeFace(getWindow().getDecorView(), this);
    }

    @Override
    protected void onDestroy(){
        // Releasing the pool frees both loaded samples.
        soundPool.release();
        super.onDestroy();
    }
}
