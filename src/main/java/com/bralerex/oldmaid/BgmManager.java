/*
 * Shares one looping background-music player across the app through static state. getInstance
 * fills the track-name table on its first call, playBGM swaps in a new MediaPlayer for ids 1–3,
 * and stopBGM and isPlaying act on the last player created.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.media.MediaPlayer;

public class BgmManager {
    private static BgmManager ourInstance = new BgmManager();
    private static String[] bgmArray = null;
    private static MediaPlayer mediaPlayer = null;
    private static boolean isPausing = false;

    public static BgmManager getInstance(Activity activity) {
        if (bgmArray == null) {
            bgmArray = new String[Defines.BGM_MAX];
            bgmArray[0] = activity.getString(R.string.nomusic);
            bgmArray[1] = "01.Good old days";
            bgmArray[2] = "02.Hot Sand";
            bgmArray[3] = "03.midstream jam";
        }

        return ourInstance;
    }

    private BgmManager() {
    }

    /**
     * Ids 1–3 map to bgm01–bgm03; id 0, the no-music entry, returns early and leaves the current
     * player as it is.
     */
    public void playBGM(int bgmId, Activity activity) {
        int resId;
        switch (bgmId) {
            case 1:
                resId = R.raw.bgm01;
                break;
            case 2:
                resId = R.raw.bgm02;
                break;
            case 3:
                resId = R.raw.bgm03;
                break;
            default:
                // In case of the invalid resId.
                return;
        }
        // The old player is released before a new one is created, so only one player holds audio
        // resources at a time.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(activity.getApplicationContext(), resId);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public void stopBGM() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public String getCurrentBgmName(int num) {
        return bgmArray[num];
    }
}
