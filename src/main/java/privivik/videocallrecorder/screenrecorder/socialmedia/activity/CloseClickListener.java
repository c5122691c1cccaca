/*
 * Click handler that closes the preview screen by finishing the tools_VideoPreviewActivity it was
 * built with.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final tools_VideoPreviewActivity activity;
	
	CloseClickListener(tools_VideoPreviewActivity previewActivity)
	{
		activity = previewActivity;
	}
	
	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
