/*
 * Keeps game statistics in the default SharedPreferences and mirrors them in public fields. The
 * constructor loads them, or writes a zeroed set on first use, and registerRecord updates them
 * after each game.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Record {
	public long playCount;
	public long firstCount;
	public long secondCount;
	public long thirdCount;
	public long fourthCount;
	public long keepWinningCount;
	public long keepWinningRecord;
	public long overallWinCount;
	public Record(Activity rootPage) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(rootPage);
		// The recordContainer flag marks that the counters were saved once; if a read throws, the
		// counters not yet read stay at their zero default.
		if (sp.contains("recordContainer")) {
			try {
				playCount = sp.getLong("playCount", 0);
				firstCount = sp.getLong("firstCount", 0);
				secondCount = sp.getLong("secondCount", 0);
				thirdCount = sp.getLong("thirdCount", 0);
				fourthCount = sp.getLong("fourthCount", 0);
				keepWinningCount = sp.getLong("keepWinningCount", 0);
				keepWinningRecord = sp.getLong("keepWinningRecord", 0);
				overallWinCount = sp.getLong("overallWinCount", 0);
			} catch (Exception e) {}
		} else {
			playCount = 0;
			secondCount = 0;
			thirdCount = 0;
			fourthCount = 0;
			overallWinCount = 0;
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("recordContainer", true);
			editor.putLong("playCount", playCount);
			editor.putLong("firstCount", firstCount);
			editor.putLong("secondCount", secondCount);
			editor.putLong("thirdCount", thirdCount);
			editor.putLong("fourthCount", fourthCount);
			editor.putLong("keepWinningCount", keepWinningCount);
			editor.putLong("keepWinningRecord", keepWinningRecord);
			editor.putLong("overallWinCount", overallWinCount);
			editor.commit();
		}
	}

	/**
	 * order is the finishing place, 0 to 3. Every call counts a play. Place 0 extends the win
	 * streak and any other value resets it to 0. The best streak is written only when beaten: a
	 * streak of 2 becoming 3 over a stored best of 2 saves 3.
	 */
	public void registerRecord(int order, final GameManager gManager) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(gManager.rootPage);
		playCount++;
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("playCount", playCount);
		switch (order) {
			case 0:
				firstCount++;
				editor.putLong("firstCount", firstCount);
				if (keepWinningCount > 0) {
					keepWinningCount ++;
				} else {
					keepWinningCount = 1;
				}
				break;
			case 1:
				secondCount++;
				editor.putLong("secondCount", secondCount);
				break;
			case 2:
				thirdCount++;
				editor.putLong("thirdCount", thirdCount);
				break;
			case 3:
				fourthCount++;
				editor.putLong("fourthCount", fourthCount);
				break;
		}
		if (order != 0) {
			keepWinningCount = 0;
		}
		editor.putLong("keepWinningCount", keepWinningCount);
		if (keepWinningCount > keepWinningRecord) {
			editor.putLong("keepWinningRecord", keepWinningCount);
		}
		editor.commit();
	}

	/**
	 * Stores count exactly as given and leaves the overallWinCount field unchanged.
	 */
	public void registerOverallWin(long count, Activity rootPage) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(rootPage);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("overallWinCount", count);
		editor.commit();
	}
}
