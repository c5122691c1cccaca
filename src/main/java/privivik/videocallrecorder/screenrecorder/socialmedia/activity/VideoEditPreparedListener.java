package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.media.MediaPlayer;

/**
 * Keeps the player and the video's length once it is known.
 */
class VideoEditPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoEditActivity activity;

    VideoEditPreparedListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        activity.videoDuration = player.getDuration();
        activity.mediaPlayer = player;
    }
}
