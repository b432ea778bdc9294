// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener). No ad ever loads here,
// so a listener only ever hears onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
