/*
 * Settings screen that reads saved preferences on creation, highlights the current choices, and
 * wires buttons that play a short click when sound is on, swap their images, and write the new
 * choice back. Four settings are kept in the default SharedPreferences under the keys isSoundOn,
 * cardDesign, backgroundDesign and bgmId, and the listeners read and write that same store at
 * click time. Music changes go straight through BgmManager, the back button returns to
 * MainActivity, and onDestroy frees the SoundPool built in onCreate.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SystemActivity extends Activity {
	/**
	 * Reassigned from sp.edit() at each save in every listener; it carries no state between
	 * clicks.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	/**
	 * Shared by all listeners: it decides whether each click sound plays, and the sound button
	 * flips and saves it.
	 */
	public boolean isSoundOn = false;
	 private float volume;
	/**
	 * Built in onCreate with room for two streams at once and released in onDestroy; click sounds
	 * are played through it by their load ids.
	 */
	public SoundPool soundPool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 *
		 * <사운드 버턴 설정 화구ㄴ>
		 *
		 * 1. 시스템화면 생성
		 * 2. 효과음설정 및 세이브 데이터 설정
		 * 3. 이미지 버턴 불러옴
		 * 4. 버턴 클릭했을 때 설정과 이벤트 정의
		 */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);

		// Every listener captures this local, not the field of the same name, which is why it is
		// final; all reads and writes go to the app's default preference file.
		final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);

		ImageButton soundbtn = (ImageButton)findViewById(R.id.soundBtn);
		// Index order here is red, green, blue, blue-green, yellow, and the card click handler
		// relies on it when it maps each button to a design constant.
		ImageButton[] cardArrays = {
				(ImageButton)findViewById(R.id.redCardBtn),
				(ImageButton)findViewById(R.id.greenCardBtn),
				(ImageButton)findViewById(R.id.blueCardBtn),
				(ImageButton)findViewById(R.id.bluegreenCardBtn),
				(ImageButton)findViewById(R.id.yellowCardBtn)
		};

		// Order differs from the card array: green, blue, red, yellow, blue-green, matching the
		// index checks in the background handler.
		ImageButton[] bgArrays = {
				(ImageButton)findViewById(R.id.greenPaperBtn),
				(ImageButton)findViewById(R.id.bluePaperBtn),
				(ImageButton)findViewById(R.id.redPaperBtn),
				(ImageButton)findViewById(R.id.yellowPaperBtn),
				(ImageButton)findViewById(R.id.bluegreenPaperBtn)
		};

		ImageButton[] bgmCursorArrays = {
				(ImageButton)findViewById(R.id.bgmBtnL),
				(ImageButton)findViewById(R.id.bgmBtnR)
		};

		if(sp.contains("volume")) {
			volume = sp.getFloat("volume", 1f);
			if(volume > 0f){
				isSoundOn = true;
			}else{
				isSoundOn = false;
			}
		}
		// Whatever was read above, every sound played on this screen uses volume 1f, and the flag
		// is settled by the isSoundOn key next.
		volume = 1f;

		if(sp.contains("isSoundOn")){
			isSoundOn = sp.getBoolean("isSoundOn", true);
		}else{
			// With no saved choice, sound starts on, so the checkbox shows checked on first
			// launch.
			isSoundOn = true;
		}
		if(isSoundOn){
			soundbtn.setImageResource(R.drawable.checkbox_on);
		}else{
			soundbtn.setImageResource(R.drawable.checkbox_off);
		}

		/* 사운드풀 */
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// load is asynchronous, and a play call made before loading finishes plays nothing, so a
		// very early tap may be silent.
		final int pushId = soundPool.load(this, R.raw.push, 1);
		final int touchId = soundPool.load(this, R.raw.uitouch, 1);

		ImageButton backbtn = (ImageButton)findViewById(R.id.backBtn_system);
		backbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isSoundOn){
					soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
				}
				Intent intent = new Intent(SystemActivity.this, MainActivity.class);
				// If MainActivity is already in the task, CLEAR_TOP finishes the activities above
				// it, this one included, and SINGLE_TOP hands the intent to that instance instead
				// of creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		});

		soundbtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

				// The sound check comes before the toggle, so turning sound off still plays one
				// last click and turning it on plays none.
				if(isSoundOn){
					soundPool.play(touchId, volume, volume, 0, 0, 1.0f);
				}

				isSoundOn = !isSoundOn;

				if(isSoundOn){
					((ImageView)v).setImageResource(R.drawable.checkbox_on);
				}else{
					((ImageView)v).setImageResource(R.drawable.checkbox_off);
				}

				// commit writes synchronously; any exception is dropped, so the new image stays
				// even if saving fails.
				try {
					editor = sp.edit();
					editor.putBoolean("isSoundOn", isSoundOn);
					editor.commit();
				}catch(Exception e){}
			}
		});

		// Only the saved design's button gets its "on" image; any value matching none of the four
		// checks highlights red, which is also the default.
		int curDesign = sp.getInt("cardDesign", Defines.DESIGN_RED);
		if(curDesign == Defines.DESIGN_GREEN){
			ImageButton cardDesignBtn = (ImageButton)findViewById(R.id.greenCardBtn);
			cardDesignBtn.setBackgroundResource(R.drawable.design_green_on);
		}else	if(curDesign == Defines.DESIGN_BLUE){
			ImageButton cardDesignBtn = (ImageButton)findViewById(R.id.blueCardBtn);
			cardDesignBtn.setBackgroundResource(R.drawable.design_blue_on);
		}else	if(curDesign == Defines.DESIGN_BLUE_GREEN){
			ImageButton cardDesignBtn = (ImageButton)findViewById(R.id.bluegreenCardBtn);
			cardDesignBtn.setBackgroundResource(R.drawable.design_bluegreen_on);
		}else	if(curDesign == Defines.DESIGN_YELLOW){
			ImageButton cardDesignBtn = (ImageButton)findViewById(R.id.yellowCardBtn);
			cardDesignBtn.setBackgroundResource(R.drawable.design_yellow_on);
		}else{
			ImageButton cardDesignBtn = (ImageButton)findViewById(R.id.redCardBtn);
			cardDesignBtn.setBackgroundResource(R.drawable.design_red_on);
		}

		// Every button gets the same handler, which tells the buttons apart by comparing the
		// clicked view with the array entries.
		for(int cardId=0; cardId<Defines.DESIGN_MAX; cardId++){
			cardArrays[cardId].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					if(isSoundOn){
						soundPool.play(touchId, volume, volume, 0, 0, 1.0f);
					}

					// Stays 5 only when the clicked view is none of the five buttons.
					int newDesign = 5;

					// All five are reset to "off" first, so exactly one is highlighted after the
					// match below.
					cardArrays[1].setBackgroundResource(R.drawable.design_green_off);
					cardArrays[2].setBackgroundResource(R.drawable.design_blue_off);
					cardArrays[3].setBackgroundResource(R.drawable.design_bluegreen_off);
					cardArrays[4].setBackgroundResource(R.drawable.design_yellow_off);
					cardArrays[0].setBackgroundResource(R.drawable.design_red_off);
					if(v == cardArrays[0]){
						newDesign = Defines.DESIGN_RED;
						cardArrays[0].setBackgroundResource(R.drawable.design_red_on);
					}else if(v == cardArrays[1]){
						newDesign = Defines.DESIGN_GREEN;
						cardArrays[1].setBackgroundResource(R.drawable.design_green_on);
					}else if(v == cardArrays[2]){
						newDesign = Defines.DESIGN_BLUE;
						cardArrays[2].setBackgroundResource(R.drawable.design_blue_on);
					}else if(v == cardArrays[3]){
						newDesign = Defines.DESIGN_BLUE_GREEN;
						cardArrays[3].setBackgroundResource(R.drawable.design_bluegreen_on);
					}else if(v == cardArrays[4]){
						newDesign = Defines.DESIGN_YELLOW;
						cardArrays[4].setBackgroundResource(R.drawable.design_yellow_on);
					}

					try {
						editor = sp.edit();
						editor.putInt("cardDesign", newDesign);
						editor.commit();
					}catch(Exception e){}
				}
			});
		}

		// Same pattern as the card designs, defaulting to green for an unsaved or unmatched value.
		curDesign = sp.getInt("backgroundDesign", Defines.BACKGROUND_GREEN);
		if(curDesign == Defines.BACKGROUND_BLUE){
			ImageButton bgDesignBtn = (ImageButton)findViewById(R.id.bluePaperBtn);
			bgDesignBtn.setBackgroundResource(R.drawable.bg_blue_on);
		}else	if(curDesign == Defines.BACKGROUND_RED){
			ImageButton bgDesignBtn = (ImageButton)findViewById(R.id.redPaperBtn);
			bgDesignBtn.setBackgroundResource(R.drawable.bg_red_on);
		}else	if(curDesign == Defines.BACKGROUND_YELLOW){
			ImageButton bgDesignBtn = (ImageButton)findViewById(R.id.yellowPaperBtn);
			bgDesignBtn.setBackgroundResource(R.drawable.bg_yellow_on);
		}else	if(curDesign == Defines.BACKGROUND_BLUEGREEN){
			ImageButton bgDesignBtn = (ImageButton)findViewById(R.id.bluegreenPaperBtn);
			bgDesignBtn.setBackgroundResource(R.drawable.bg_bluegreen_on);
		}else{
			ImageButton bgDesignBtn = (ImageButton)findViewById(R.id.greenPaperBtn);
			bgDesignBtn.setBackgroundResource(R.drawable.bg_green_on);
		}

		for(int bgId=0; bgId<Defines.BACKGROUND_MAX; bgId++){
			bgArrays[bgId].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					if(isSoundOn){
						soundPool.play(touchId, volume, volume, 0, 0, 1.0f);
					}

					int newDesign = 5;

					// Every background button is reset before the clicked one is lit, as in the
					// card handler.
					bgArrays[0].setBackgroundResource(R.drawable.bg_green_off);
					bgArrays[1].setBackgroundResource(R.drawable.bg_blue_off);
					bgArrays[4].setBackgroundResource(R.drawable.bg_bluegreen_off);
					bgArrays[3].setBackgroundResource(R.drawable.bg_yellow_off);
					bgArrays[2].setBackgroundResource(R.drawable.bg_red_off);
					if(v == bgArrays[2]){
						newDesign = Defines.BACKGROUND_RED;
						bgArrays[2].setBackgroundResource(R.drawable.bg_red_on);
					}else if(v == bgArrays[0]){
						newDesign = Defines.BACKGROUND_GREEN;
						bgArrays[0].setBackgroundResource(R.drawable.bg_green_on);
					}else if(v == bgArrays[1]){
						newDesign = Defines.BACKGROUND_BLUE;
						bgArrays[1].setBackgroundResource(R.drawable.bg_blue_on);
					}else if(v == bgArrays[4]){
						newDesign = Defines.BACKGROUND_BLUEGREEN;
						bgArrays[4].setBackgroundResource(R.drawable.bg_bluegreen_on);
					}else if(v == bgArrays[3]){
						newDesign = Defines.BACKGROUND_YELLOW;
						bgArrays[3].setBackgroundResource(R.drawable.bg_yellow_on);
					}

					try {
						editor = sp.edit();
						editor.putInt("backgroundDesign", newDesign);
						editor.commit();
					}catch(Exception e){}
				}
			});
		}


		// Default track id is 1 when nothing is saved; the label shows that track's name before
		// any click.
		int bgmId = sp.getInt("bgmId", 1);
		TextView bgmNameDesc = (TextView)findViewById(R.id.bgmNameDesc);
		bgmNameDesc.setText(BgmManager.getInstance(this).getCurrentBgmName(bgmId));
		for(int cursorId=0; cursorId<2; cursorId++){
			bgmCursorArrays[cursorId].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					// Re-read from preferences on each click rather than taken from the outer
					// value, so successive clicks build on the last saved id.
					int bgmId = sp.getInt("bgmId", 1);

					if(isSoundOn){
						soundPool.play(touchId, volume, volume, 0, 0, 1.0f);
					}

					ImageButton bgmBtnL = (ImageButton)findViewById(R.id.bgmBtnL);
					if(v == bgmBtnL){
						bgmId--;
					}else{
						bgmId++;
					}

					// Ids wrap within 0 to 3: from 0, left gives -1 and becomes 3; from 3, right
					// gives 4 and becomes 0.
					if(bgmId<0){
						bgmId = 3;
					}

					if(bgmId>=4){
						bgmId = 0;
					}

					((TextView)findViewById(R.id.bgmNameDesc)).setText(BgmManager.getInstance(SystemActivity.this).getCurrentBgmName(bgmId));

					// Id 0 only stops the music; any other id stops the current track and then
					// starts the new one.
					if(bgmId==0){
						BgmManager.getInstance(SystemActivity.this).stopBGM();
					} else {
						BgmManager.getInstance(SystemActivity.this).stopBGM();
						BgmManager.getInstance(SystemActivity.this).playBGM(bgmId, SystemActivity.this);
					}

					try {
						editor = sp.edit();
						editor.putInt("bgmId", bgmId);
						editor.commit();
					}catch(Exception e){}
				}
			});
		}

		//광고
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
		// The ad request is built with no options and loaded into the banner from the layout.
		AdView mAdView = (AdView) findViewById(R.id.adViewSystem);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Runs last, from the window's root view, so it reaches the views set up above.
		Defines.changeTypeFace(getWindow().getDecorView(), this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_system, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here with no further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onDestroy() {
		// Frees the sounds loaded in onCreate; the pool cannot play after this.
		soundPool.release();
		super.onDestroy();


	}

}
