/*
 * Starts FirstActivity's Facebook interstitial on click; FirstActivityInterstitialListener then
 * decides where the user goes.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class FirstActivityAltClickListener implements View.OnClickListener {
    final FirstActivity activity;

    FirstActivityAltClickListener(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public void onClick(View view) {
        activity.loadFacebookInterstitial();
    }
}
