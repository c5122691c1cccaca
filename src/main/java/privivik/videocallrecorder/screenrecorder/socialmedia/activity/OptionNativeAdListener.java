/*
 * Builds the Facebook native ad view for OptionActivity once the ad loads. It reads everything
 * from the activity's nativeAd field, not from the callback argument. On load it inflates the ad
 * layout into the given NativeAdLayout and puts an AdOptionsView in the choices slot. It then
 * copies the ad's texts into the title, body, social context, call-to-action and sponsored views
 * and registers the view with the SDK for clicks. The remaining callbacks do nothing.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

/**
 * Fills OptionActivity's native ad layout when the Facebook ad loads.
 */
class OptionNativeAdListener implements NativeAdListener {
    final OptionActivity activity;
    final Context context;
    final NativeAdLayout layout;

    OptionNativeAdListener(OptionActivity optionActivity, Context context, NativeAdLayout nativeAdLayout) {
        this.activity = optionActivity;
        this.context = context;
        this.layout = nativeAdLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The container is hidden on load and on error alike.
        this.activity.adContainer.setVisibility(View.GONE);
        // Clears any earlier view registration before this new layout is bound at the end of the
        // method.
        this.activity.nativeAd.unregisterView();
        // Inflated with attachToRoot false and then added once, so the parent supplies layout
        // parameters without a double add.
        LinearLayout adView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.native_ad_facebook, this.layout, false);
        this.layout.addView(adView);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this.context, this.activity.nativeAd, this.layout);
        // Clearing the slot first leaves exactly one AdOptionsView in it.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(this.activity.nativeAd.getAdvertiserName());
        nativeAdBody.setText(this.activity.nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(this.activity.nativeAd.getAdSocialContext());
        // A missing call to action still keeps its space in the layout.
        nativeAdCallToAction.setVisibility(this.activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(this.activity.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(this.activity.nativeAd.getSponsoredTranslation());
        // Only the title and call-to-action are clickable; the media and icon views are passed to
        // the SDK as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        this.activity.nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        this.activity.adContainer.setVisibility(View.GONE);
        // Logs the SDK's error code and message.
        Log.e("jm's", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
