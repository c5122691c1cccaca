/*
 * Lists the audio files that MediaUtils.queryAudioFiles returns, loaded once when the adapter is
 * built, as rows with a name, a duration and an add button. Tapping add hands the track to
 * MusicAddClickListener, which calls removeMusic so that a picked track leaves this list while its
 * details are broadcast.
 */
package app.recorder.list;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.device.MediaUtils;
import model.AudioItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;

public class SelectedMusicAdapter extends RecyclerView.Adapter<SelectedMusicAdapter.SelectedMusicViewHolder> {
    /**
     * Queried during construction, so audio files added to the device afterwards appear only in a
     * new adapter.
     */
    private List<AudioItem> musics = MediaUtils.queryAudioFiles();

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public void onBindViewHolder(SelectedMusicViewHolder holder, int position) {
        holder.bind(musics.get(position));
    }

    public void removeMusic(AudioItem music) {
        // The index is found with AudioItem's equals and reused for the change notice.
        int index = musics.indexOf(music);
        musics.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public SelectedMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_audio_pick, parent, false);
        return new SelectedMusicViewHolder(view);
    }

    class SelectedMusicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, durationView;
        private ImageView addButton;

        AudioItem music;
        /**
         * Set by the add listener on the first tap; bind clears it so a recycled row can add its
         * new track.
         */
        boolean added = false;

        public SelectedMusicViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.music_title);
            durationView = (TextView) itemView.findViewById(R.id.music_duration);
            addButton = (ImageView) itemView.findViewById(R.id.music_add);
            addButton.setOnClickListener(new MusicAddClickListener(this, SelectedMusicAdapter.this));
        }

        @SuppressLint("DefaultLocale")
        public void bind(AudioItem music) {
            added = false;

            titleView.setText(music.name);
            // Same conversion as the chosen-music rows: 65000 ms becomes 65 s, shown as "01:05".
            int seconds = music.duration / 1000;
            int minutes = seconds / 60;
            seconds %= 60;
            durationView.setText(String.format("%02d:%02d", minutes, seconds));
            this.music = music;
        }
    }
}
