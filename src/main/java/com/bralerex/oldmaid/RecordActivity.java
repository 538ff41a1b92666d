/*
 * Shows the saved statistics screen: it reads the counters through Record, fills the text views,
 * loads a banner ad and returns to MainActivity from its back button.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class RecordActivity extends Activity {
	public Record record;
	public boolean isSoundOn = false;
	private float volume;
	public SoundPool soundPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		final int pushId = soundPool.load(this, R.raw.push, 1);
		// Sound is on unless the user saved it off; a missing preference counts as on.
		if (sp.contains("isSoundOn")) {
			isSoundOn = sp.getBoolean("isSoundOn", true);
		} else {
			isSoundOn = true;
		}
		volume = 1.0f;
		ImageButton backbtn = (ImageButton) findViewById(R.id.backBtn_record);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoundOn) {
					soundPool.play(pushId, volume, volume, 0, 0, 1);
				}
				// Goes back by bringing the title under this screen to the top, closing this screen.
				Intent intent = new Intent(RecordActivity.this, MainActivity.class);
				// SINGLE_TOP keeps the existing MainActivity instance instead of creating a new
				// one once CLEAR_TOP has removed what sits above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		// Constructing Record also stores the zeroed counters on a first visit, so every view
		// below then shows 0; the keepWinCount view shows the best streak, not the current one.
		record = new Record(this);
		((TextView) findViewById(R.id.playCount)).setText(String.valueOf(record.playCount));
		((TextView) findViewById(R.id.firstCount)).setText(String.valueOf(record.firstCount));
		((TextView) findViewById(R.id.secondCount)).setText(String.valueOf(record.secondCount));
		((TextView) findViewById(R.id.thirdCount)).setText(String.valueOf(record.thirdCount));
		((TextView) findViewById(R.id.fourthCount)).setText(String.valueOf(record.fourthCount));
		((TextView) findViewById(R.id.keepWinCount)).setText(String.valueOf(record.keepWinningRecord));
		((TextView) findViewById(R.id.overallCount)).setText(String.valueOf(record.overallWinCount));
		
		MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
		AdView mAdView = (AdView) findViewById(R.id.adViewRecord);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		Defines.changeTypeFace(getWindow().getDecorView(), this);
	}

	@Override
	protected void onDestroy() {
		// Frees the loaded push sample; each onCreate builds its own pool.
		soundPool.release();
		super.onDestroy();
	}
}
