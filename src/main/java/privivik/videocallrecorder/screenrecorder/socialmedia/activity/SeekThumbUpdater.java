package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

/**
 * Moves the seek thumb every 17 ms until playback reaches the end handle's time, then pauses.
 */
class SeekThumbUpdater implements Runnable {
    final VideoEditActivity activity;

    SeekThumbUpdater(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.videoView.getCurrentPosition() >= activity.pixelToTime(activity.endHandleX)) {
            activity.pausePlayback();
            return;
        }
        activity.updateSeekThumb();
        activity.handler.postDelayed(this, 17);
    }
}
