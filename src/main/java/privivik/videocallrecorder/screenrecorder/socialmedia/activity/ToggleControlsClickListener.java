/*
 * Click handler that flips the preview's control overlay by passing the inverse of controlsVisible
 * to setControlsVisible.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener
{
	final tools_VideoPreviewActivity activity;
	
	ToggleControlsClickListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.setControlsVisible(!activity.controlsVisible);
	}
}
