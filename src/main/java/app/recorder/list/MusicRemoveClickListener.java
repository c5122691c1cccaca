/*
 * Removes the bound track from the chosen-music list when its remove button is tapped, ignoring
 * repeat taps within 1500 ms of the last accepted one on the same holder.
 */
package app.recorder.list;

import android.view.View;

class MusicRemoveClickListener implements View.OnClickListener {
    final MusicListAdapter.MusicViewHolder holder;
    final MusicListAdapter adapter;

    MusicRemoveClickListener(MusicListAdapter.MusicViewHolder holder, MusicListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - holder.lastClickTime >= 1500L) {
            holder.lastClickTime = now;
            adapter.removeMusic(holder.music);
        }
    }
}
