package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/*
 * Stand-in for the Facebook Audience Network class of this name: only the members the app calls.
 * No ad ever fills.
 */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
