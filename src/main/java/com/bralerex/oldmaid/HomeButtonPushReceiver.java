package com.bralerex.oldmaid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeButtonPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // MainActivity filled BgmManager before registering this receiver, and the context handed in
        // is not always that activity, so the music is stopped without it.
        BgmManager.getInstance(null).stopBGM();
    }
}
