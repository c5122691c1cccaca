/*
 * When the edit screen's video plays to its end, playback pauses through the activity's
 * pausePlayback, as at the editor's other stop points.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.media.MediaPlayer;

class VideoEditCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoEditActivity activity;

    VideoEditCompletionListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.pausePlayback();
    }
}
