/*
 * Forwards a tap on a group header to the adapter's toggleGroup with the tapped holder, which
 * opens or closes that group.
 */
package app.recorder.list;

import android.view.View;

class VideoHeaderClickListener implements View.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final VideoListAdapter adapter;

    VideoHeaderClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleGroup(holder);
    }
}
