/*
 * Keeps the user's chosen tracks and shows them as rows followed by one trailing add row. View
 * type 0 is a track row with a remove button and type 1 is the add row; getItemViewType derives it
 * from the position, the holder records it, and onBindViewHolder skips binding the add row. Tracks
 * come in through addMusic and leave through removeMusic, which MusicRemoveClickListener calls;
 * the add button only broadcasts a request through MusicSelectClickListener.
 */
package app.recorder.list;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.AudioItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    private List<AudioItem> musics = new ArrayList<>();

    // one extra row at the end for the "add" button
    @Override
    public int getItemCount() {
        return musics.size() + 1;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        // The add row at position musics.size() has no track, so binding it would index past the
        // list.
        if (holder.viewType == 0) {
            holder.bind(musics.get(position));
        }
    }

    public void addMusic(AudioItem music) {
        musics.add(music);
        // The new track takes the last track index, which is where the add row was, so the add row
        // moves down one.
        notifyItemInserted(musics.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With three tracks, positions 0 to 2 are tracks and position 3 is the add row; with none,
        // position 0 is the add row.
        if (position == musics.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        } else {
            view = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.item_music_add, parent, false);
        }
        return new MusicViewHolder(view, viewType);
    }

    public void removeMusic(AudioItem music) {
        // Matching uses AudioItem's equals; an unknown track is logged and the list is left alone.
        int index = musics.indexOf(music);
        if (index != -1) {
            musics.remove(index);
            notifyItemRemoved(index);
        } else {
            Log.e("Recorder", "tools_MusicData is not in Adapter");
        }
    }

    public AudioItem[] getMusicArray() {
        return musics.toArray(new AudioItem[musics.size()]);
    }

    public List<AudioItem> getMusicList() {
        // A subList covering the whole list is a view backed by musics, not a copy.
        return musics.subList(0, musics.size());
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, durationView;
        private ImageView removeButton, addButton;
        /**
         * Both row types use this: the remove and add listeners each keep a 1500 ms window on it.
         */
        long lastClickTime = 0;

        public int viewType;
        AudioItem music;
        private boolean locked = false;

        public MusicViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            View.OnClickListener listener;
            if (viewType == 0) {
                titleView = (TextView) itemView.findViewById(R.id.music_title);
                durationView = (TextView) itemView.findViewById(R.id.music_duration);
                removeButton = (ImageView) itemView.findViewById(R.id.music_remove);
                listener = new MusicRemoveClickListener(this, MusicListAdapter.this);
                removeButton.setOnClickListener(listener);
            } else {
                addButton = (ImageView) itemView.findViewById(R.id.music_add);
                listener = new MusicSelectClickListener(this, MusicListAdapter.this);
                addButton.setOnClickListener(listener);
            }
        }

        @SuppressLint("DefaultLocale")
        public void bind(AudioItem music) {
            locked = false;
            titleView.setText(music.name);

            // Integer division drops the milliseconds, e.g. 125400 ms gives 125 s, which is 2
            // minutes and 5 seconds, shown as "02:05"; minutes are not capped at 59.
            int seconds = music.duration / 1000;
            int minutes = seconds / 60;
            seconds %= 60;

            durationView.setText(String.format("%02d:%02d", minutes, seconds));
            this.music = music;
        }
    }
}
