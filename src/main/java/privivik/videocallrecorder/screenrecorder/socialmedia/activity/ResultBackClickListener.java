/*
 * Passes a click on the result screen's back button to the activity's own back handling, so both
 * act alike.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class ResultBackClickListener implements View.OnClickListener {
    final ResultActivity activity;

    ResultBackClickListener(ResultActivity resultActivity) {
        activity = resultActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
