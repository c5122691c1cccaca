/*
 * Passes a click on the app-selection screen's back button to the activity's own back handling, so
 * both paths act the same.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class AppSelectBackClickListener implements View.OnClickListener {
    final AppSelectActivity activity;

    AppSelectBackClickListener(AppSelectActivity appSelectActivity) {
        activity = appSelectActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
