/*
 * Edit screen for one recorded video: it plays the file and lets the user trim it between two
 * handles on a track, choose background music, preview and mix. onCreate loads the FileItem from
 * the intent, sizes the player area to 16:9 of the screen width, and wires listener classes to the
 * handles, buttons and player. It also registers a receiver for music-selection and mix-progress
 * broadcasts. pixelToTime maps track positions to video times using trackLeft, trackWidth and
 * videoDuration. While a mix runs, the back key becomes a double-press cancel.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.device.MediaMixer;
import app.device.MediaUtils;
import model.FileItem;
import app.recorder.list.MixTask;
import app.recorder.list.MusicListAdapter;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.BackgroundMusicPlayer;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.DividerDecoration;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class VideoEditActivity extends AppCompatActivity
{
	FileItem videoInfo;
	
	TextView titleText;
	VideoView videoView;
	MediaPlayer mediaPlayer;
	BackgroundMusicPlayer bgmPlayer;
	ImageView playButton;
	ImageView startHandle, endHandle;
	ImageView trimStartThumb, trimEndThumb;
	ImageView seekThumb;
	/**
	 * Track geometry in pixels; pixelToTime measures x from trackLeft over trackWidth.
	 */
	int trackLeft, trackWidth;
	/**
	 * Current x positions of the two trim handles, in the same screen coordinates as trackLeft.
	 */
	int startHandleX, endHandleX;
	long videoDuration;
	int trackRight;
	private Button previewButton, mixButton;
	MusicListAdapter effectAdapter;
	private RecyclerView effectList;
	
	private ImageView backButton;
	private BroadcastReceiver actionReceiver;
	/**
	 * Posted on handler; pausePlayback removes it to stop the thumb loop.
	 */
	Runnable progressUpdater = new SeekThumbUpdater(this);
	Handler handler = new Handler();
	/**
	 * While a mix runs, mixTask is non-null, and that switches back-press into cancel mode.
	 */
	MediaMixer exportTask;
	MixTask mixTask;
	/**
	 * Time of the previous back press during a mix, used for the one-second double-press window.
	 */
	private long lastBackPressTime = 0;
	boolean ready;
	
	/**
	 * Maps a screen x to a time in ms, clamped to the video's length. Example: trackLeft 40,
	 * trackWidth 400 and x 240 give 0.5, so a 60000 ms video maps to 30000. Any x below 40 maps to
	 * 0, and any x past 440 maps to 60000.
	 */
	final int pixelToTime(int x)
	{
		double percent = (double) (x - trackLeft) / (double) trackWidth;
		if (percent < 0)
		{
			percent = 0;
		}
		else if (percent > 1.0f)
		{
			percent = 1.0;
		}
		return (int) (((double) videoDuration) * percent);
	}
	
	final void seekToPixel(int x)
	{
		videoView.seekTo(pixelToTime(x));
	}
	
	private void registerMixReceiver()
	{
		actionReceiver = new VideoEditReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.eaglemobi.gamerecorder.selectemusic");
		filter.addAction("com.eaglemobi.gamerecorder.addbgm");
		filter.addAction("com.eaglemobi.gamerecorder.updatemixprogress");
		filter.addAction("com.eaglemobi.gamerecorder.completemix");
		filter.addAction("com.eaglemobi.gamerecorder.removemixprogress");
		privivik_MainApplication.getBroadcastManager().registerReceiver(actionReceiver, filter);
	}
	
	private void setupEffectList()
	{
		effectList = (RecyclerView) findViewById(R.id.container_resolutions);
		effectList.setLayoutManager(new LinearLayoutManager(this));
		effectAdapter = new MusicListAdapter();
		effectList.setAdapter(effectAdapter);
		effectList.addItemDecoration(new DividerDecoration(this, 0, 1, R.color.colorDividerLine));
	}
	
	/**
	 * The isPlaying guard skips stopping an idle player; onPause and pausePlayback both call this.
	 */
	private void stopBgm()
	{
		if (bgmPlayer.isPlaying())
		{
			bgmPlayer.stop();
		}
	}
	
	/**
	 * Pausing also rewinds to the start handle, stops the music, ends the seek thumb's loop and
	 * hides the seek thumb.
	 */
	final void pausePlayback()
	{
		videoView.pause();
		videoView.seekTo(pixelToTime(startHandleX));
		stopBgm();
		handler.removeCallbacks(progressUpdater);
		playButton.setImageResource(R.mipmap.ic_play);
		seekThumb.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The margin uses the full duration, not the trim range: 15000 ms of 60000 on a 400 px track
	 * gives 100.
	 */
	final void updateSeekThumb()
	{
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) seekThumb.getLayoutParams();
		lp.leftMargin = (int) ((double) videoView.getCurrentPosition() / (double) videoDuration * (double) trackWidth);
		seekThumb.setLayoutParams(lp);
	}
	
	@Override
	public void onBackPressed()
	{
		// During a mix, a second press within 1000 ms cancels and clears both tasks. A first press
		// only records the time and shows a tip, so the screen stays open.
		if (mixTask != null)
		{
			final long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime < 1000)
			{
				mixTask.cancel();
				mixTask = null;
				exportTask.cancel();
				exportTask = null;
			}
			else
			{
				lastBackPressTime = currentTime;
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.backPressMusicTip), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_edit);
		
		backButton = (ImageView) findViewById(R.id.imageview_back_homescan);
		backButton.setOnClickListener(new VideoEditBackClickListener(this));
		
		titleText = (TextView) findViewById(R.id.textview_title_video_edit);
		videoView = (VideoView) findViewById(R.id.videoview_video_edit);
		
		privivik_MainApplication.registerActivity(this);
		
		final FrameLayout videoViewContainer = (FrameLayout) findViewById(R.id.container_video_edit);
		ConstraintLayout.LayoutParams vclp = (ConstraintLayout.LayoutParams) videoViewContainer.getLayoutParams();
		// 9/16 of the screen width, e.g. 1080 px wide gives 607 in integer division.
		vclp.height = privivik_MainApplication.screenWidth * 9 / 16;
		videoViewContainer.setLayoutParams(vclp);
		
		playButton = (ImageView) findViewById(R.id.button_play_video_edit);
		startHandle = (ImageView) findViewById(R.id.imageview_trim_handle_start_video_edit);
		endHandle = (ImageView) findViewById(R.id.imageview_trim_handle_end_video_edit);
		trimStartThumb = (ImageView) findViewById(R.id.imageview_trim_thumb_start_video_edit);
		trimEndThumb = (ImageView) findViewById(R.id.imageview_trim_thumb_end_video_edit);
		previewButton = (Button) findViewById(R.id.imageview_rate_res);
		mixButton = (Button) findViewById(R.id.imageview_feedback_res);
		seekThumb = (ImageView) findViewById(R.id.imageview_seek_thumb_video_edit);
		
		// The intent supplies the video's path, which feeds both the title and the player.
		videoInfo = FileItem.fromIntent(getIntent());
		titleText.setText(MediaUtils.fileNameWithoutExtension(videoInfo.path));
		videoView.setVideoPath(videoInfo.path);
		bgmPlayer = new BackgroundMusicPlayer();
		videoView.setOnPreparedListener(new VideoEditPreparedListener(this));
		playButton.setOnClickListener(new VideoEditPlayClickListener(this));
		// Reset before playback starts so the flag begins false for this screen.
		ready = false;
		videoView.setOnInfoListener(new VideoEditInfoListener(this));
		videoView.setOnCompletionListener(new VideoEditCompletionListener(this));
		// Playback starts straight away, after the prepared, info and completion listeners are
		// attached.
		videoView.start();
		
		startHandle.setOnTouchListener(new LeftTrimTouchListener(this));
		endHandle.setOnTouchListener(new RightTrimTouchListener(this));
		// A pre-draw listener runs once views are laid out, when handle and track positions can be
		// read.
		trimStartThumb.getViewTreeObserver().addOnPreDrawListener(new TrimLayoutPreDrawListener(this));
		
		previewButton.setOnClickListener(new VideoEditPreviewListener(this));
		mixButton.setOnClickListener(new VideoEditMixListener(this));
		
		setupEffectList();
		
		registerMixReceiver();
		
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		privivik_MainApplication.getBroadcastManager().unregisterReceiver(actionReceiver);
		privivik_MainApplication.unregisterActivity(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Music stops as soon as the screen loses focus. The full pausePlayback, which also
		// rewinds to the start handle, waits until onStop.
		stopBgm();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		pausePlayback();
	}
}
