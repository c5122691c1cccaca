package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for the Google Mobile Ads SDK class of this name: only the members the app calls.
 * No ad ever fills.
 */
public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
