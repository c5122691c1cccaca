/*
 * Moves a track from the device audio picker into the chosen list. The first tap on a bound row
 * marks it added, removes the track from SelectedMusicAdapter and broadcasts its name, path,
 * duration, artist and id; later taps on the same binding do nothing until bind clears the flag.
 */
package app.recorder.list;

import android.content.Intent;
import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class MusicAddClickListener implements View.OnClickListener {
    final SelectedMusicAdapter.SelectedMusicViewHolder holder;
    final SelectedMusicAdapter adapter;

    MusicAddClickListener(SelectedMusicAdapter.SelectedMusicViewHolder holder, SelectedMusicAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!holder.added) {
            holder.added = true;
            // Removal comes first, but holder.music stays set, so the extras below still read the
            // removed track.
            adapter.removeMusic(holder.music);

            Intent intent = new Intent("com.eaglemobi.gamerecorder.addbgm");
            intent.putExtra("name", holder.music.name);
            intent.putExtra("path", holder.music.path);
            intent.putExtra("duration", holder.music.duration);
            intent.putExtra("artist", holder.music.artist);
            intent.putExtra("id", holder.music.id);
            privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
