package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.media.MediaPlayer;

/**
 * The first frame is on screen: the video stops there, ready to play.
 */
class VideoEditInfoListener implements MediaPlayer.OnInfoListener {
    final VideoEditActivity activity;

    VideoEditInfoListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.pausePlayback();
            activity.ready = true;
        }
        return false;
    }
}
