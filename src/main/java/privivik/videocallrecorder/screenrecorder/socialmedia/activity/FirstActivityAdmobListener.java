/*
 * Reacts to the AdMob interstitial that FirstActivity loads behind a loading dialog, showing the
 * ad as soon as it arrives.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LoadingDialog;

/**
 * Listener for FirstActivity's interstitial. Both onAdClosed() and a failed load finish FirstActivity and
 * open OptionActivity.
 */
class FirstActivityAdmobListener extends AdListener {
    final FirstActivity activity;
    final com.google.android.gms.ads.InterstitialAd interstitial;
    final LoadingDialog dialog;

    FirstActivityAdmobListener(FirstActivity firstActivity, com.google.android.gms.ads.InterstitialAd interstitialAd, LoadingDialog loadingDialog) {
        activity = firstActivity;
        interstitial = interstitialAd;
        dialog = loadingDialog;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, OptionActivity.class));
        activity.finish();
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // The dialog is dismissed before navigating on failure; on the close path it was already
        // dismissed in onAdLoaded.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, OptionActivity.class));
        activity.finish();
        // Logs the error code the SDK passes in.
        Log.e("admob Fail to load", ":-" + i);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        // The ad is shown straight from the load callback, so the user sees it as soon as loading
        // completes.
        interstitial.show();
        dialog.dismiss();
        Log.e("admob AdLoaded", ":-");
    }

    @Override
    public void onAdOpened() {
    }
}
