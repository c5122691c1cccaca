package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK class of this name: only the members the app calls.
 * No ad ever fills.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
