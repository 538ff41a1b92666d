/*
 * Shows the final places after a game. The intent's resultDict gives a value 0 to 3 for each of
 * the entries result0 to result3, and each entry's image is chosen by that value and the entry's
 * index. The activity also plays the result sound once it loads, applies the saved background,
 * loads a banner ad and passes the same resultDict on to ScoreActivity from the score button.
 * onDestroy clears image drawables under gameLayout and releases the sound pool.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class ResultActivity extends Activity {
	private HashMap<String, ImageView> resultname;
	public int resultId;
	public SoundPool soundPool;
	public int pushId;
	public boolean isSoundOn = false;
	private float volume;
	public HashMap<String, Bitmap> numBmpDict;
	private final Handler handler = new Handler();
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        @SuppressWarnings("unchecked")
		final HashMap<String, Integer> resultDict = (HashMap<String, Integer>) getIntent().getSerializableExtra("resultDict");
        resultname = new HashMap<String, ImageView>() {{
			put("result0", (ImageView) findViewById(R.id.resultname0));
			put("result1", (ImageView) findViewById(R.id.resultname1));
			put("result2", (ImageView) findViewById(R.id.resultname2));
			put("result3", (ImageView) findViewById(R.id.resultname3));
        }};

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.contains("isSoundOn")) {
			isSoundOn = sp.getBoolean("isSoundOn", true);
		} else {
			isSoundOn = true;
		}
		volume = 1.0f;
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so the result sound starts from the load callback once
		// its own sample, resultId, reports done, and only when sound is on; completion of the
		// push sample is ignored.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (sampleId == resultId && isSoundOn) {
					soundPool.play(resultId, volume, volume, 0, 0, 1);
				}
			}
		});
		pushId = soundPool.load(this, R.raw.push, 1);
		resultId = soundPool.load(this, R.raw.result, 1);

        final ImageButton scorebtn = (ImageButton) findViewById(R.id.scorebtn);
		scorebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoundOn) {
	        		soundPool.play(pushId, volume, volume, 0, 0, 1);
				}
				Intent intent = new Intent(getApplicationContext(), ScoreActivity.class);
				// ScoreActivity receives the same dictionary under the same extra key.
				intent.putExtra("resultDict", resultDict);
				startActivity(intent);
			}
		});

		MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
		AdView mAdView = (AdView) findViewById(R.id.adViewResult);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		interstitial.loadAd(new AdRequest.Builder().build());
		
        // An unset preference gives green, and a stored value outside the five known designs also
        // keeps the green default.
        int backgroundDesign = sp.getInt("backgroundDesign", Defines.BACKGROUND_GREEN), backgroundResource = R.drawable.background_green;
        switch (backgroundDesign) {
			case Defines.BACKGROUND_GREEN: backgroundResource = R.drawable.background_green; break;
			case Defines.BACKGROUND_BLUE: backgroundResource = R.drawable.background_blue; break;
			case Defines.BACKGROUND_RED: backgroundResource = R.drawable.background_red; break;
			case Defines.BACKGROUND_YELLOW: backgroundResource = R.drawable.background_yellow; break;
			case Defines.BACKGROUND_BLUEGREEN: backgroundResource = R.drawable.background_bluegreen; break;
        }
        ((ImageView) findViewById(R.id.background_result)).setImageResource(backgroundResource);
        
        // The value picks the first digit of the drawable and the entry index plus one picks the
        // second, so result2 holding 1 shows resultname1_3. A value outside 0 to 3 leaves resid at
        // 0.
        for (int temp = 0; temp < 4; temp++) {
        	int resid = 0;
        	int result = resultDict.get("result" + String.valueOf(temp));
        	
        	switch (result) {
	        	case 0:
		        	switch (temp) {
		        		case 0: resid = R.drawable.resultname0_1; break;
		        		case 1: resid = R.drawable.resultname0_2; break;
		        		case 2: resid = R.drawable.resultname0_3; break;
		        		case 3: resid = R.drawable.resultname0_4; break;
		        	}
		        	break;
	        	case 1:
		        	switch (temp) {
		        		case 0: resid = R.drawable.resultname1_1; break;
		        		case 1: resid = R.drawable.resultname1_2; break;
		        		case 2: resid = R.drawable.resultname1_3; break;
		        		case 3: resid = R.drawable.resultname1_4; break;
		        	}
		        	break;
	        	case 2:
		        	switch (temp) {
		        		case 0: resid = R.drawable.resultname2_1; break;
		        		case 1: resid = R.drawable.resultname2_2; break;
		        		case 2: resid = R.drawable.resultname2_3; break;
		        		case 3: resid = R.drawable.resultname2_4; break;
		        	}
		        	break;
	        	case 3:
		        	switch (temp) {
		        		case 0: resid = R.drawable.resultname3_1; break;
		        		case 1: resid = R.drawable.resultname3_2; break;
		        		case 2: resid = R.drawable.resultname3_3; break;
		        		case 3: resid = R.drawable.resultname3_4; break;
		        	}
		        	break;
        	}
        	resultname.get("result" + String.valueOf(temp)).setImageBitmap(BitmapFactory.decodeResource(getResources(), resid));
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action, and any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Drawables are detached from every image view under gameLayout before the sound pool is
		// released and the activity is torn down.
		releaseBitmap();
		cleanupView(findViewById(R.id.gameLayout));
		soundPool.release();
		super.onDestroy();
	}

	private final Runnable showRingTask = new Runnable() {
		public void run() {
			if (isSoundOn) {
				soundPool.play(resultId, volume, volume, 0, 0, 1);
			}
		}
	};
	
	/**
	 * Recycles every bitmap in numBmpDict, and returns at once while the map is null.
	 */
	public void releaseBitmap() {
		if (numBmpDict == null) {
			return;
		}
		for (Map.Entry<String, Bitmap> bmp : numBmpDict.entrySet()) {
			bmp.getValue().recycle();
		}
	}
	/**
	 * Walks the view tree depth first, detaching the drawable from each ImageView or ImageButton
	 * and then visiting each group's children. ImageButton is tested first because it is a
	 * subclass of ImageView.
	 */
	public static final void cleanupView(View view) {
	    if (view instanceof ImageButton) {
	        ImageButton ib = (ImageButton) view;
	        ib.setImageDrawable(null);
	    } else if (view instanceof ImageView) {
	        ImageView iv = (ImageView) view;
	        iv.setImageDrawable(null);
	    }
	    if (view instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup) view;
	        int size = vg.getChildCount();
	        for (int i=0; i<size; i++) {
	            cleanupView(vg.getChildAt(i));
	        }
	    }
	    System.gc();
	}
}
