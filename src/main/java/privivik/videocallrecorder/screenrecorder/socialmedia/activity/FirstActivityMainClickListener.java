/*
 * Starts FirstActivity's AdMob interstitial on click; FirstActivityAdmobListener then decides
 * where the user goes.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class FirstActivityMainClickListener implements View.OnClickListener {
    final FirstActivity activity;

    FirstActivityMainClickListener(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public void onClick(View view) {
        activity.loadAdMobInterstitial();
    }
}
