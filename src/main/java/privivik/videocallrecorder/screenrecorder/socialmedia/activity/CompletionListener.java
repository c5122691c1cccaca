/*
 * Forwards the media player's completion event to the preview activity's onPlaybackEnd.
 * ProgressUpdater takes the same path when playback reaches endPosition.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener
{
	final tools_VideoPreviewActivity activity;
	
	CompletionListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void onCompletion(MediaPlayer player)
	{
		activity.onPlaybackEnd();
	}
}
