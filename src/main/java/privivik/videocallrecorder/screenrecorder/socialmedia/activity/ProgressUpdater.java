/*
 * Progress loop for the preview that reposts itself every 17 ms. Once the video is playing at or
 * past endPosition, it ends playback and stops reposting. Otherwise it moves seekThumb along
 * trackView and stores the fraction in progress.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;

class ProgressUpdater implements Runnable
{
	final tools_VideoPreviewActivity activity;
	
	ProgressUpdater(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void run()
	{
		int pos = activity.videoView.getCurrentPosition();
		if (activity.videoView.isPlaying() && pos >= activity.endPosition)
		{
			activity.onPlaybackEnd();
			return;
		}
		
		// The fraction is taken over the trimmed range. Example: start 2000, end 12000 and
		// position 7000 give 0.5, so a 600 px track puts the thumb's left margin at 300.
		double percent = ((double) pos - (double) activity.startPosition) / ((double) activity.endPosition - (double) activity.startPosition);
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) activity.seekThumb.getLayoutParams();
		lp.leftMargin = (int) (activity.trackView.getWidth() * percent);
		activity.seekThumb.setLayoutParams(lp);
		activity.handler.postDelayed(activity.progressUpdater, 17);
		activity.progress = percent;
	}
}
