package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

/**
 * The icon and the paused flag change together after each call, so paused always matches the icon
 * shown.
 */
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
			// pause icon
			activity.playIcon.setImageResource(2131492941);
			activity.paused = false;
		}
		else
		{
			activity.pausePlayback();
			// play icon
			activity.playIcon.setImageResource(2131492942);
			activity.paused = true;
		}
	}
}
