/*
 * Passes a click on the music-selection screen's back button to the activity's own back handling,
 * so both act the same.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class MusicSelectBackClickListener implements View.OnClickListener {
    final MusicSelectActivity activity;

    MusicSelectBackClickListener(MusicSelectActivity musicSelectActivity) {
        activity = musicSelectActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
