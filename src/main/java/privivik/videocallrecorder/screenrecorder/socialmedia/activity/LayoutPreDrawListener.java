/*
 * One-shot pre-draw hook that records the track view's left edge in trackLeft, which
 * SeekTouchListener subtracts from raw touch x, and then hides the track.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final tools_VideoPreviewActivity activity;
	
	LayoutPreDrawListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public boolean onPreDraw()
	{
		// The listener is removed first so it runs only once; returning false then cancels only
		// this frame's draw.
		activity.trackView.getViewTreeObserver().removeOnPreDrawListener(this);
		activity.trackLeft = activity.trackView.getLeft();
		activity.trackView.setVisibility(View.INVISIBLE);
		return false;
	}
}
