/*
 * Handles the add row's button by sending a broadcast, with an action and no extras, that asks for
 * a track to be picked; it adds nothing itself. Taps within 1500 ms of the last accepted one on
 * this holder are dropped.
 */
package app.recorder.list;

import android.content.Intent;
import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class MusicSelectClickListener implements View.OnClickListener {
    final MusicListAdapter.MusicViewHolder holder;
    final MusicListAdapter adapter;

    MusicSelectClickListener(MusicListAdapter.MusicViewHolder holder, MusicListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v){
        long now = System.currentTimeMillis();
        if (now - holder.lastClickTime >= 1500L) {
            holder.lastClickTime = now;
            privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.selectemusic"));
        }
    }
}
