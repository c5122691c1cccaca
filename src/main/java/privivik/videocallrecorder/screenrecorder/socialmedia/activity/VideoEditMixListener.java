/*
 * Starts a mix of the edited video on click. A MixTask tracks progress while MediaMixer mixes the
 * trimmed range with the chosen music.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

import app.device.MediaMixer;
import app.recorder.list.MixTask;

class VideoEditMixListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditMixListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onClick(View view) {
        // A non-null mixTask means a mix is under way, so repeat clicks do nothing until
        // VideoEditReceiver clears it.
        if (activity.mixTask == null) {
            activity.mixTask = new MixTask(activity, activity.titleText);
            activity.mixTask.start();

            activity.exportTask = new MediaMixer();
            // The trim bounds are the handle pixel positions converted to times by pixelToTime.
            activity.exportTask.startMix(
                    activity.videoInfo.path,
                    activity.pixelToTime(activity.startHandleX),
                    activity.pixelToTime(activity.endHandleX),
                    activity.effectAdapter.getMusicList()
            );
        }
    }
}
