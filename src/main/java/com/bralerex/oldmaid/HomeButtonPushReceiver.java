package com.bralerex.oldmaid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeButtonPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast only succeeds when the receiver was registered from a MainActivity context.
        MainActivity mainact=(MainActivity)context;
        mainact.stopBGM();
    }
}
