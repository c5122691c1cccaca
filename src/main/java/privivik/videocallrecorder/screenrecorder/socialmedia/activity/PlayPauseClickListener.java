/*
 * Toggles preview playback. When paused it resumes and shows the pause icon; otherwise it pauses
 * and shows the play icon. In both cases it flips the shared paused flag, which SeekTouchListener
 * also reads.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

class PlayPauseClickListener implements View.OnClickListener
{
	final tools_VideoPreviewActivity activity;
	
	PlayPauseClickListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		if (activity.paused)
		{
			activity.resumePlayback();
			activity.playIcon.setImageResource(R.mipmap.ic_pause);
			activity.paused = false;
		}
		else
		{
			activity.pausePlayback();
			activity.playIcon.setImageResource(R.mipmap.ic_play);
			activity.paused = true;
		}
	}
}
