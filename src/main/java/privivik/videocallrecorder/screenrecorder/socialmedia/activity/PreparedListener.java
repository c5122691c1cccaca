/*
 * Runs once the preview's media player is prepared. It records the duration, uses it for
 * endPosition when that is still 0, mutes the video when background tracks exist, and starts the
 * 17 ms progress loop.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener
{
	final tools_VideoPreviewActivity activity;
	
	PreparedListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void onPrepared(MediaPlayer player)
	{
		activity.duration = player.getDuration();
		if (activity.endPosition == 0)
		{
			activity.endPosition = activity.duration;
		}
		if (activity.bgmTracks != null && activity.bgmTracks.length > 0)
		{
			// With background music the video's own audio is silenced. A pending play request on
			// bgmPlayer is carried out here and then cleared, so it runs only once.
			player.setVolume(0.0f, 0.0f);
			if (activity.pendingSeek)
			{
				activity.bgmPlayer.play();
				activity.pendingSeek = false;
			}
		}
		activity.handler.postDelayed(activity.progressUpdater, 17);
	}
}
