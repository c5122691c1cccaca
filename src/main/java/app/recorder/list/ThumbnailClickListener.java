/*
 * Click handler of a row's thumbnail; the play request is broadcast only when the holder finds the
 * video's file still present.
 */
package app.recorder.list;

import android.content.Intent;
import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * A tap on a video's thumbnail asks for it to be played.
 */
class ThumbnailClickListener implements View.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final VideoListAdapter adapter;

    ThumbnailClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkFileExists()) {
            Intent intent = new Intent("com.eaglemobi.gamerecorder.playvideo");
            // The receiver gets just the path, unlike the edit broadcast, which carries every
            // field through fillIntent.
            intent.putExtra("path", holder.video.path);
            privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
