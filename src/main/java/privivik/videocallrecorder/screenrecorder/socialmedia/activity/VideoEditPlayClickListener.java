package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

/**
 * Plays the trimmed range from the start handle with the chosen songs from their start, the seek
 * thumb following; a tap while playing pauses.
 */
class VideoEditPlayClickListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditPlayClickListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onClick(View view) {
        activity.handler.removeCallbacks(activity.progressUpdater);
        if (activity.videoView.isPlaying()) {
            activity.pausePlayback();
        } else {
            activity.videoView.seekTo(activity.pixelToTime(activity.startHandleX));
            activity.videoView.start();
            activity.bgmPlayer.setTracks(activity.effectAdapter.getMusicArray());
            activity.bgmPlayer.play();
            activity.playButton.setImageResource(R.mipmap.ic_pause);
            activity.seekThumb.setVisibility(View.VISIBLE);
            activity.handler.post(activity.progressUpdater);
        }
    }
}
