package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

/**
 * Sends the back button through the activity's onBackPressed, so both back paths behave the same.
 */
class VideoEditBackClickListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditBackClickListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
