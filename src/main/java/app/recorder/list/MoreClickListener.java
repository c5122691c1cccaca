/*
 * Click handler of a row's more button; the broadcast goes out only while the holder finds the
 * video's file still present, and otherwise nothing is sent.
 */
package app.recorder.list;

import android.content.Intent;
import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * The row's more button asks for the video to be edited.
 */
class MoreClickListener implements View.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final VideoListAdapter adapter;

    MoreClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkFileExists()) {
            Intent intent = new Intent("com.eaglemobi.gamerecorder.editvideo");
            // fillIntent carries every field of the video, so the receiver can rebuild it with
            // FileItem.fromIntent.
            holder.video.fillIntent(intent);
            privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
