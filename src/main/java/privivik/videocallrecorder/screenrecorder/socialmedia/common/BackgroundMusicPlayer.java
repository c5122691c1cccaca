package privivik.videocallrecorder.screenrecorder.socialmedia.common;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import model.AudioItem;

/**
 * Plays the given songs one after another as the background of a video range. stop keeps the
 * position, so play goes on from there.
 */
public class BackgroundMusicPlayer implements MediaPlayer.OnCompletionListener {
    private AudioItem[] tracks = new AudioItem[0];
    private MediaPlayer player;
    private int trackIndex;
    private int trackPosition;

    public void setTracks(AudioItem[] tracks) {
        this.tracks = tracks;
        trackIndex = 0;
        trackPosition = 0;
    }

    public void play() {
        if (player != null || trackIndex >= tracks.length) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(tracks[trackIndex].path);
            player.prepare();
        } catch (IOException e) {
            Log.e("Recorder", "cannot play " + tracks[trackIndex].path);
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(this);
        player.seekTo(trackPosition);
        player.start();
    }

    public void stop() {
        if (player != null) {
            trackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null;
    }

    /**
     * ms counts from the start of the first song. Example: songs of 3000 and 5000 ms, 4000 gives
     * the second song at 1000.
     */
    public void seekTo(int ms) {
        trackIndex = 0;
        while (trackIndex < tracks.length && ms >= tracks[trackIndex].duration) {
            ms -= tracks[trackIndex].duration;
            trackIndex++;
        }
        trackPosition = ms;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        player.release();
        player = null;
        trackIndex++;
        trackPosition = 0;
        play();
    }
}
