/*
 * Preview screen where the VideoView and the background song player run in step. resumePlayback
 * and pausePlayback drive both together, and a handler re-posts progressUpdater during playback.
 * onCreate reads the range and songs from the intent, wires the listeners, then starts the video
 * at the range start. onPause and onPlaybackEnd both leave playback paused with the play icon
 * shown.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.Arrays;

import model.AudioItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.BackgroundMusicPlayer;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * Plays "videoPath" from "videoBegin" to "videoEnd" (ms; an end of 0 is the video's end). With
 * "audioList" songs, they play instead of the video's own sound. A tap shows or hides the
 * controls.
 */
public class tools_VideoPreviewActivity extends AppCompatActivity
{
	VideoView videoView;
	View trackView;
	int trackLeft;
	ImageView seekThumb;
	ImageView playIcon;
	private ImageView closeButton;
	boolean paused;
	boolean controlsVisible;
	int duration;
	int startPosition;
	int endPosition;
	double progress;
	AudioItem[] bgmTracks;
	BackgroundMusicPlayer bgmPlayer = new BackgroundMusicPlayer();
	boolean pendingSeek;
	Handler handler = new Handler();
	Runnable progressUpdater = new ProgressUpdater(this);
	
	final void resumePlayback()
	{
		videoView.start();
		bgmPlayer.play();
		// Removing before posting keeps a single updater queued, so repeated resumes don't step
		// the thumb more than once per tick.
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}
	
	final void pausePlayback()
	{
		videoView.pause();
		bgmPlayer.stop();
	}
	
	/**
	 * Stops back at the range start, paused.
	 */
	final void onPlaybackEnd()
	{
		pausePlayback();
		videoView.seekTo(startPosition);
		// 0 points the songs back at the start of the first one without starting them.
		bgmPlayer.seekTo(0);
		playIcon.setImageResource(R.mipmap.ic_play);
		paused = true;
	}
	
	final void setControlsVisible(boolean visible)
	{
		controlsVisible = visible;
		// INVISIBLE rather than GONE keeps the controls' layout space, so positions measured from
		// the track stay valid while the controls are hidden.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		trackView.setVisibility(visibility);
		seekThumb.setVisibility(visibility);
		playIcon.setVisibility(visibility);
		closeButton.setVisibility(visibility);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_preview);
		
		// Paired with unregisterActivity in onDestroy.
		privivik_MainApplication.registerActivity(this);
		
		videoView = (VideoView) findViewById(R.id.videoview_preview);
		trackView = findViewById(R.id.view_track_preview);
		seekThumb = (ImageView) findViewById(R.id.imageview_seek_thumb_preview);
		playIcon = (ImageView) findViewById(R.id.button_play_preview);
		closeButton = (ImageView) findViewById(R.id.button_close_preview);
		
		startPosition = getIntent().getIntExtra("videoBegin", 0);
		// Both values default to 0 when absent, giving the whole video from its start.
		endPosition = getIntent().getIntExtra("videoEnd", 0);
		Parcelable[] audioList = getIntent().getParcelableArrayExtra("audioList");
		if (audioList != null)
		{
			// Arrays.copyOf with AudioItem[].class builds a typed array; casting the Parcelable[]
			// directly would throw ClassCastException.
			bgmTracks = Arrays.copyOf(audioList, audioList.length, AudioItem[].class);
			// Without "audioList", the song player keeps its empty track list, so its play does
			// nothing.
			bgmPlayer.setTracks(bgmTracks);
		}
		
		findViewById(R.id.container_preview).setOnClickListener(new ToggleControlsClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		playIcon.setOnClickListener(new PlayPauseClickListener(this));
		seekThumb.setOnTouchListener(new SeekTouchListener(this));
		// Runs before drawing, once the track has been laid out with its size and position.
		trackView.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
		setControlsVisible(false);
		
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
		// VideoView keeps a seek requested before preparation and applies it once the video is
		// prepared.
		videoView.seekTo(startPosition);
		// the songs start once the video is prepared
		pendingSeek = true;
		videoView.start();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen pauses the video and the songs, as the play button does.
		pausePlayback();
		// The icon switches to play, as in onPlaybackEnd.
		playIcon.setImageResource(R.mipmap.ic_play);
		paused = true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops any queued updater so that it cannot run after the screen is gone.
		handler.removeCallbacks(progressUpdater);
		// Releases the song player's MediaPlayer if one is running.
		bgmPlayer.stop();
		privivik_MainApplication.unregisterActivity(this);
	}
}
