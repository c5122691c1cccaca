/*
 * Fills a native ad layout from a loaded ad and shows it in the given container. On load it hides
 * the activity's rootLayout and inflates layout_admob. It then picks either the media view or the
 * first image as the main visual and binds the headline, body, call-to-action and optional assets.
 * Last, it hands the ad to the view and swaps the view into the container.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

class NativeAdInflater implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
	final VideoListActivity activity;
	final LinearLayout container;
	
	NativeAdInflater(VideoListActivity videoListActivity, LinearLayout adContainer)
	{
		activity = videoListActivity;
		container = adContainer;
	}
	
	@Override
	public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd)
	{
		// The root layout ends hidden on both outcomes: here on load, and in VideoListAdListener on
		// failure.
		activity.rootLayout.setVisibility(View.GONE);
		
		// Inflated without a parent; it is attached to container only after every asset is bound.
		UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.layout_admob, null);
		VideoController videoController = nativeAd.getVideoController();
		// Video lifecycle callbacks are installed on every ad, including ads with no video
		// content.
		videoController.setVideoLifecycleCallbacks(new AdVideoCallbacks(this));
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ImageView mainImageView = adView.findViewById(R.id.ad_image);
		// Video ads use the MediaView and hide the image view. Otherwise the first image's
		// drawable is shown and the MediaView is hidden, so only one main-visual view is
		// registered with the ad view.
		if (videoController.hasVideoContent())
		{
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		}
		else
		{
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);
			mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
		}
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_title));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		// A missing icon is collapsed with GONE. Missing price, store, rating and advertiser below
		// use INVISIBLE instead, so they keep their space in the layout.
		if (nativeAd.getIcon() == null)
		{
			adView.getIconView().setVisibility(View.GONE);
		}
		else
		{
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		
		if (nativeAd.getPrice() == null)
		{
			adView.getPriceView().setVisibility(View.INVISIBLE);
		}
		else
		{
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}
		
		if (nativeAd.getStore() == null)
		{
			adView.getStoreView().setVisibility(View.INVISIBLE);
		}
		else
		{
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}
		
		if (nativeAd.getStarRating() == null)
		{
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		}
		else
		{
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		
		if (nativeAd.getAdvertiser() == null)
		{
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		}
		else
		{
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		
		// The ad is handed to the view only after every asset view has been assigned, so the
		// registration covers the full set.
		adView.setNativeAd(nativeAd);
		
		// Clearing first makes a later load replace an earlier ad rather than stack below it.
		container.removeAllViews();
		container.addView(adView);
	}
}
