/*
 * Passes a click on the option screen's back button to the activity's own back handling, so both
 * act alike.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class OptionBackClickListener implements View.OnClickListener {
    final OptionActivity activity;

    OptionBackClickListener(OptionActivity optionActivity) {
        activity = optionActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
