package com.facebook.ads;

/*
 * Stand-in for the Facebook Audience Network class of this name: only the members the app calls.
 * No ad ever fills.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
