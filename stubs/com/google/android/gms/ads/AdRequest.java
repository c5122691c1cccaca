package com.google.android.gms.ads;

/*
 * Stand-in for the Google Mobile Ads SDK class of this name: only the members the app calls.
 * No ad ever fills.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
