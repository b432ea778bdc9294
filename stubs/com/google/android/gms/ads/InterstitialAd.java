// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd). It never loads: each
// loadAd ends in the listener's onAdFailedToLoad, isLoaded stays false and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
        NoFill.report(adListener);
    }

    public void show() {
    }
}
