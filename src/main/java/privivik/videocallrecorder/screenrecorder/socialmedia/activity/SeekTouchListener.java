/*
 * Scrubbing on the preview's seek track. Touch-down pauses playback, each move places seekThumb at
 * the finger's x and seeks the video and music to match, and release resumes. Playback is paused
 * and resumed without touching the paused flag, so a preview the user paused stays paused.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;

class SeekTouchListener implements View.OnTouchListener
{
	final tools_VideoPreviewActivity activity;
	
	SeekTouchListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				if (!activity.paused)
				{
					activity.pausePlayback();
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// trackLeft turns screen x into an offset along the track, clamped to 0 through
				// the track width.
				int offset = (int) event.getRawX() - activity.trackLeft;
				if (offset < 0)
				{
					offset = 0;
				}
				else if (offset > activity.trackView.getWidth())
				{
					offset = activity.trackView.getWidth();
				}
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) activity.seekThumb.getLayoutParams();
				lp.leftMargin = offset;
				activity.seekThumb.setLayoutParams(lp);
				
				// Example: start 2000 ms, end 12000 ms, a 500 px track and offset 250 give 5000 ms
				// selected. The video then seeks to 7000 and the music to 5000, since the music
				// offset is counted from the trim start.
				double trackDuration = activity.endPosition - activity.startPosition;
				double selectedDuration = trackDuration * ((double) offset / (double) activity.trackView.getWidth());
				activity.videoView.seekTo((int) (activity.startPosition + selectedDuration));
				activity.bgmPlayer.seekTo((int) selectedDuration);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			{
				if (!activity.paused)
				{
					activity.resumePlayback();
				}
				return true;
			}
		}
		// Every event is consumed, including actions not handled above.
		return true;
	}
}
