/*
 * Reacts to the Facebook Audience Network interstitial that FirstActivity loads behind a loading
 * dialog. The ad is shown as soon as it loads. When it is dismissed or fails, the activity is
 * replaced by VideoListActivity.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LoadingDialog;

class FirstActivityInterstitialListener implements InterstitialAdListener {
    final FirstActivity activity;
    final LoadingDialog dialog;
    final InterstitialAd ad;

    FirstActivityInterstitialListener(FirstActivity firstActivity, LoadingDialog loadingDialog, InterstitialAd interstitialAd) {
        activity = firstActivity;
        dialog = loadingDialog;
        ad = interstitialAd;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, VideoListActivity.class));
        activity.finish();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The dialog is dropped before show() so it does not sit over the interstitial.
        dialog.dismiss();
        // this.ad names the stored interstitial, not the callback parameter of the same name.
        this.ad.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        dialog.dismiss();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        dialog.dismiss();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // On an error the user still moves on to the video list, so a failed ad does not stop
        // navigation.
        Log.d("=======>>>>>>>", "onError: " + adError);
        dialog.dismiss();
        activity.startActivity(new Intent(activity, VideoListActivity.class));
        activity.finish();
    }
}
