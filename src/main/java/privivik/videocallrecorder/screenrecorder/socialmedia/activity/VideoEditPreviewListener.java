/*
 * Opens the preview screen for the edited video with its trim range and, when music is chosen, the
 * audio items.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import model.AudioItem;

class VideoEditPreviewListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditPreviewListener(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, tools_VideoPreviewActivity.class);
        intent.putExtra("videoPath", activity.videoInfo.path);
        // Start and end come from the trim handles' pixel positions at click time, converted by
        // pixelToTime.
        intent.putExtra("videoBegin", activity.pixelToTime(activity.startHandleX));
        intent.putExtra("videoEnd", activity.pixelToTime(activity.endHandleX));

        List<AudioItem> audioList = activity.effectAdapter.getMusicList();
        AudioItem[] audioArray = audioList.toArray(new AudioItem[audioList.size()]);

        int audioCount = audioList.size();
        // With no music the audioList extra is left out entirely, so the preview gets no array
        // rather than an empty one.
        if (audioCount > 0) {
            String audioString = "";
            for (int i = 0; i < audioCount; i++) {
                if (audioString.length() > 0) {
                    audioString = audioString + ",";
                }
                audioString = audioString + audioList.get(i).path;
            }

            Bundle bundle = new Bundle();
            // The items travel as a parcelable array under audioList, in a bundle merged into the
            // intent extras.
            bundle.putParcelableArray("audioList", audioArray);
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
    }
}
