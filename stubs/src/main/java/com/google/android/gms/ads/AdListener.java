// Stand-in for the Google Mobile Ads listener: no ad loads or closes, so these are never called here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
