package com.facebook.ads;

/*
 * Stand-in for the Facebook Audience Network class of this name: only the members the app calls.
 * No ad ever fills.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
