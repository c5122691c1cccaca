/*
 * Ad event listener for the video list's native ad: a load failure hides the activity's
 * rootLayout, clicks and closes are logged, and the other events defer to AdListener.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class VideoListAdListener extends AdListener
{
	final VideoListActivity activity;
	
	VideoListAdListener(VideoListActivity videoListActivity)
	{
		activity = videoListActivity;
	}
	@Override
	public void onAdClicked()
	{
		super.onAdClicked();
		Log.e("AB's", "native ad click : ");
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Log.e("AB's", "native ad closed : ");
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Failure skips the super call. rootLayout is hidden here just as NativeAdInflater hides
		// it on a successful load, so it ends hidden either way.
		activity.rootLayout.setVisibility(View.GONE);
		Log.e("AB's", "Failed to load native ad: " + errorCode);
	}
	
	@Override
	public void onAdImpression() {
		super.onAdImpression();
	}
	
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}
	
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
	}
	
	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
}
