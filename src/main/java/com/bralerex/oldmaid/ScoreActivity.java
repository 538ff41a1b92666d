/*
 * Shows the score table after each match of a three-match series and keeps that series in the
 * default SharedPreferences. The intent's resultDict gives the player id finishing in each place;
 * places earn 5, 4, 3 and 2 points, saved under "score" + player + match and added to totals
 * rebuilt from earlier matches. After the third match it picks the overall winner, plays a sound,
 * records a win for player 0 and clears the stored series; otherwise it saves the match number.
 * Scores are drawn as images through getScoreResId. Next starts GameActivity, and back returns to
 * MainActivity, each after an interstitial ad when one has loaded.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;

public class ScoreActivity extends Activity {
	private HashMap<String, ImageView> resultname;
	public SoundPool soundPool;
	public int pushId;
	public int applauseId;
	public int overallWinId;
	/**
	 * Set from the "isSoundOn" preference in onCreate, on when the key is absent; every play call
	 * checks it.
	 */
	public boolean isSoundOn = false;
	private float volume;
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);

		boolean isMatchesFinished = false;

		// インテントを取り出す
		Intent intent = getIntent();
		// Keys "result0" to "result3" give the player id finishing in that place; id 0 is the
		// user.
		final HashMap<String, Integer> resultDict = (HashMap<String, Integer>)intent.getSerializableExtra("resultDict");

		// 表
		resultname = new HashMap<String, ImageView>(){
			{
				put("result0", (ImageView)findViewById(R.id.resultname0));
				put("result1", (ImageView)findViewById(R.id.resultname1));
				put("result2", (ImageView)findViewById(R.id.resultname2));
				put("result3", (ImageView)findViewById(R.id.resultname3));
			}
		};
		// プリファレンスマネージャの取得
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor collects every write of this screen and commits them once, further down.
		final SharedPreferences.Editor editor = sp.edit();

		//サウンド設定
		if(sp.contains("isSoundOn")){
			isSoundOn = sp.getBoolean("isSoundOn", true);
		}
		else{
			isSoundOn = true;
		}
		// ボリュームは最大
		volume = 1.0f;
		// サウンドプール
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// 音声をロード
		pushId = soundPool.load(this, R.raw.push, 1);
		applauseId = soundPool.load(this, R.raw.applause, 1);
		overallWinId = soundPool.load(this, R.raw.overallwin, 1);

		// 次へボタン
		ImageButton nextbtn = (ImageButton) findViewById(R.id.nextbtn);
		// クリック時の処理
		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音をならす
				if(isSoundOn){	soundPool.play(pushId, volume, volume, 0, 0, 1F);	}

				/* インタースティシャルの表示 */
				if (interstitial.isLoaded()){
					// interstitial is read at click time, after onCreate has assigned it below.
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							// The next game starts only once the ad is dismissed.
							super.onAdClosed();
							// 次のゲームを開始する
							continueNextGame();
						}
					});
					interstitial.show();
				}
				else{
					// With no ad loaded, the next game starts at once.
					continueNextGame();
				}
			}
		});

		// AdMobの広告初期化
		MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
		((AdView) findViewById(R.id.adViewScore)).loadAd(new AdRequest.Builder().build());
		/* インタースティシャルの初期化 */
		this.interstitial = new InterstitialAd(this);
		this.interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		this.interstitial.loadAd(new AdRequest.Builder().build());


		// 保存されたバックグランドデザイン番号を取り出す
		int backgroundId = sp.getInt("backgroundDesign", Defines.BACKGROUND_GREEN);
		// バックグランドのデザインを選ぶ
		int resId = R.drawable.background_green;
		// An unknown stored id leaves resId on the green background.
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
		// バックグランドのイメージの表示
		((ImageView) findViewById(R.id.background_score)).setImageResource(resId);

		// レコードの取得
		Record record = new Record(this);
		// 過去の試合数を求める
		int matchCount = 0;
		// 合計スコアを求める
		int[] curTotal = new int[4];
		// 最終勝者の名前
		String winnerName = "";

		final HashMap<String, ImageView> scoreDict = new HashMap<String, ImageView>(){{
			put("score01", (ImageView)findViewById(R.id.score01));
			put("score11", (ImageView)findViewById(R.id.score11));
			put("score21", (ImageView)findViewById(R.id.score21));
			put("score31", (ImageView)findViewById(R.id.score31));
			put("score02", (ImageView)findViewById(R.id.score02));
			put("score12", (ImageView)findViewById(R.id.score12));
			put("score22", (ImageView)findViewById(R.id.score22));
			put("score32", (ImageView)findViewById(R.id.score32));
			put("score03", (ImageView)findViewById(R.id.score03));
			put("score13", (ImageView)findViewById(R.id.score13));
			put("score23", (ImageView)findViewById(R.id.score23));
			put("score33", (ImageView)findViewById(R.id.score33));
			put("total0", (ImageView)findViewById(R.id.total0));
			put("total1", (ImageView)findViewById(R.id.total1));
			put("total2", (ImageView)findViewById(R.id.total2));
			put("total3", (ImageView)findViewById(R.id.total3));
		}};

		// A missing key means a new series, so no earlier scores are drawn.
		if(sp.contains("matchCount")) {
			matchCount = sp.getInt("matchCount", 0);
		}
		// 過去のスコアを表示
		if(matchCount >=1){
			for(int playerId = 0; playerId < 4; playerId++){
				for(int matchId = 1; matchId <= matchCount; matchId++){
					// Rebuilds each total from the stored per-match scores; key "score21" is
					// player 2's score in match 1.
					resId = getScoreResId(sp.getInt("score" + String.valueOf(playerId) + String.valueOf(matchId), 0));
					scoreDict.get("score" + String.valueOf(playerId) + String.valueOf(matchId)).setImageResource(resId);
					scoreDict.get("score" + String.valueOf(playerId) + String.valueOf(matchId)).setVisibility(View.VISIBLE);
					curTotal[playerId] += sp.getInt("score" + String.valueOf(playerId) + String.valueOf(matchId), 0);
				}
			}
		}
		// From here matchCount is this match's number. scoreDict only has keys for matches 1 to 3,
		// and the count is stored only as 1 or 2.
		matchCount++;

		int resultId=0,curScore=0;
		// スコアを計算する
		for(resultId = 0; resultId < 4; resultId++){
			// 表示
			curScore = 5 - resultId;
			// Place 0 earns 5 and place 3 earns 2; e.g. if result0 is 2 in match 1, player 2 gets
			// 5, drawn in score21 and saved under that key.
			resId = getScoreResId(curScore);
			scoreDict.get("score" + String.valueOf(resultDict.get("result" + String.valueOf(resultId))) + String.valueOf(matchCount)).setImageResource(resId);
			scoreDict.get("score" + String.valueOf(resultDict.get("result" + String.valueOf(resultId))) + String.valueOf(matchCount)).setVisibility(View.VISIBLE);
			// 合計スコアに追加
			curTotal[resultDict.get("result" + String.valueOf(resultId))] += curScore;
			// 保存
			editor.putInt("score" + String.valueOf(resultDict.get("result" + String.valueOf(resultId))) + String.valueOf(matchCount), curScore);
		}
		int totalScore  = 0;
		// 合計スコアを表示
		for(resultId = 0; resultId < 4; resultId++){
			// 表示
			totalScore = curTotal[resultDict.get("result" + String.valueOf(resultId))];
			// Each match adds 2 to 5, so a total is at most 15 after three matches, inside the 0
			// to 15 range getScoreResId draws.
			resId = getScoreResId(totalScore);
			scoreDict.get("total" + String.valueOf(resultDict.get("result" + String.valueOf(resultId)))).setImageResource(resId);
			scoreDict.get("total" + String.valueOf(resultDict.get("result" + String.valueOf(resultId)))).setVisibility(View.VISIBLE);
		}

		// 三試合終了
		if(matchCount == 3){
			isMatchesFinished = true;
			// 総合戦績発表(プレイヤーの順位取得)
			int curMax = curTotal[0];
			// 最大値のプレイヤーIDを取得
			int curMaxId = 0;
			// 色々チェック
			for(int index = 1; index < 4; index++){
				// 0-3に限定
				if(index > 4) break;
				// Starting from player 0, the higher total wins; on a tie the else branch decides.
				if(curMax < curTotal[index]){
					curMax = curTotal[index];
					curMaxId = index;
				}
				else if(curMax == curTotal[index]){
					// 同点なら今回の試合で順位が上の方を優先
					for(int dictId = 0; dictId < 4; dictId++){
						// Walks this match's order from first place and stops at whichever of
						// index and curMaxId comes first; e.g. totals 10, 12, 12, 11 with result0
						// = 2 make player 2 the winner over player 1.
						int upperId  = resultDict.get("result" + String.valueOf(dictId));
						// indexの方が順位が上なら差し替え
						if(index == upperId){
							// 最大値のインデックス 、最大値を差し替え
							curMax = curTotal[index];
							curMaxId = index;
							break;
						}
						// 現在の最大値の方が順位が上ならそのまま
						else if(curMaxId == upperId) break;
					}
				}
			}
			// 最終勝者
			switch(curMaxId){
				case 0:
					winnerName = getString(R.string.you); break;
				case 1:
					winnerName = getString(R.string.com1);break;
				case 2:
					winnerName = getString(R.string.com2);break;
				case 3:
					winnerName = getString(R.string.com3);break;
			}
			// アラートダイアログに表示するメッセージ
			String resultMsg = "";
			// A win by player 0 gets the congratulation text; any other winner gets the
			// encouragement text.
			if(curMaxId == 0)	resultMsg = getString(R.string.totalCongra);
			else							resultMsg = getString(R.string.totalEncourage);

			// 拍手の音を鳴らすか
			final int maxIdConst = curMaxId;
			// SoundPool.load is asynchronous, so each sound plays when its sample finishes
			// loading: applause when player 0 lost, the overall-win sound when player 0 won.
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (sampleId == applauseId) {
						if (maxIdConst != 0 && isSoundOn)
							soundPool.play(sampleId, volume, volume, 0, 0, 1F);
					} else if (sampleId == overallWinId) {
						if (maxIdConst == 0 && isSoundOn)
							soundPool.play(sampleId, volume, volume, 0, 0, 1F);
					}
				}
			});
			// 優勝回数を登録
			if(curMaxId == 0)	record.registerOverallWin(record.overallWinCount + 1, this);
			// 過去の試合結果をすべて削除する
			removeGameResult();

			// アラートダイアログの表示
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// Before this dialog, a win by player 0 raises the stored overall-win count, and the
			// stored series is cleared so the next visit starts a new one.
			alertDialog.setTitle(getString(R.string.totalTitle));
			alertDialog.setMessage(winnerName + getString(R.string.totalWin)+ resultMsg);
			// The OK button only closes the dialog.
			alertDialog.setPositiveButton(getString(R.string.okMsg),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
		}
		else{
			// ゲームを続けるのでゲーム番号を保存
			editor.putInt("matchCount", matchCount);
		}
		// ゲームの結果を保存
		for(resultId = 0; resultId < 4; resultId++){
			// Saves the finishing order as "results" + place, holding that place's player id;
			// removeGameResult deletes these keys.
			editor.putInt("results" +String.valueOf(resultId), resultDict.get("result" + String.valueOf(resultId)) );
		}

		// commit writes synchronously, so the saved scores are stored before either button can
		// leave this screen.
		editor.commit();

		// Final copy so the click listener can capture it.
		final boolean isMatchesFinishedConst = isMatchesFinished;

		// 戻るボタン
		ImageButton backbtn = (ImageButton) findViewById(R.id.backgamebtn);
		// クリック時の処理
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 効果音をならす
				if(isSoundOn){	soundPool.play(pushId, volume, volume, 0, 0, 1F);	}
				// Mid-series, leaving needs confirmation because quitting deletes the stored
				// series; after the final match it goes straight back.
				if(!isMatchesFinishedConst){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScoreActivity.this);
					alertDialog.setTitle(getString(R.string.confirm));
					alertDialog.setMessage(getString(R.string.quitConfirmMsg));
					alertDialog.setPositiveButton(getString(R.string.quitMsg),
							new DialogInterface.OnClickListener() {
								// Quitting discards the unfinished series before leaving.
								public void onClick(DialogInterface dialog, int which) {
									// 試合結果を削除する
									removeGameResult();
									// インタースティシャルの表示
									if(interstitial.isLoaded()){
										interstitial.setAdListener(new AdListener() {
											@Override
											public void onAdClosed() {
												super.onAdClosed();
												Intent intent = new Intent(getApplicationContext(), MainActivity.class);
												// CLEAR_TOP with SINGLE_TOP returns to an existing
												// MainActivity on the back stack and closes the
												// activities above it, instead of adding a new copy.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivity(intent);
											}
										});
										interstitial.show();
									}else {
										// インテントの生成
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(intent);
									}
								}
							});
					alertDialog.setNegativeButton(getString(R.string.cancelMsg),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					alertDialog.show();
				}
				else{
				// 試合がすべて終わっている場合
				/* インタースティシャルの表示 */
					if(interstitial.isLoaded()){
						// Same ad-then-return path as quitting, but with no prompt, since the
						// series is already cleared.
						interstitial.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								Intent intent = new Intent(getApplicationContext(), MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							}
						});
						interstitial.show();
					}else {
						// インテントの生成
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Frees the sound samples loaded in onCreate.
		soundPool.release();
		super.onDestroy();
	}

	// 次のゲームの開始
	public void continueNextGame(){
		// インテントの生成
		Intent intent = new Intent(getApplicationContext(), GameActivity.class);
		// Started without flags and without finishing this activity, so the score screen stays on
		// the back stack.
		startActivity(intent);
	}

	//スコア番号から対応するリソース番号を返す
	public int getScoreResId(int curScore){
		// Maps a score from 0 to 15 to its digit image; any other value returns 0.
		int resId = 0x00;
		switch (curScore){
			case 0: resId = R.drawable.score0; break;
			case 1: resId = R.drawable.score1; break;
			case 2: resId = R.drawable.score2; break;
			case 3: resId = R.drawable.score3; break;
			case 4: resId = R.drawable.score4; break;
			case 5: resId = R.drawable.score5; break;
			case 6: resId = R.drawable.score6; break;
			case 7: resId = R.drawable.score7; break;
			case 8: resId = R.drawable.score8; break;
			case 9: resId = R.drawable.score9; break;
			case 10: resId = R.drawable.score10; break;
			case 11: resId = R.drawable.score11; break;
			case 12: resId = R.drawable.score12; break;
			case 13: resId = R.drawable.score13; break;
			case 14: resId = R.drawable.score14; break;
			case 15: resId = R.drawable.score15; break;
		}
		return resId;
	}

	/**
	 * Deletes the stored series: matchCount, the score keys for matches 1 to 3 and players 0 to 3,
	 * and the four results keys, then commits synchronously.
	 */
	public void removeGameResult(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();

		// 試合数保存を削除
		if(sp.contains("matchCount")){
			editor.remove("matchCount");
		}
		for(int tempid = 1; tempid <= 3; tempid++){
			for(int playerid = 0; playerid < 4; playerid++){
				if(sp.contains("score" + String.valueOf(playerid) + String.valueOf(tempid))){
					editor.remove("score" + String.valueOf(playerid) + String.valueOf(tempid));
				}
				if(sp.contains("results" + String.valueOf(playerid))){
					editor.remove("results" + String.valueOf(playerid));
				}
			}
		}
		editor.commit();
	}
}
