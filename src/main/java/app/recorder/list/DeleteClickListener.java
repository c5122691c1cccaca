/*
 * Click handler of a row's delete button; it deletes nothing itself and only opens the holder's
 * options dialog, where the choice is made.
 */
package app.recorder.list;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final VideoListAdapter adapter;

    DeleteClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.showOptionsDialog();
    }
}
