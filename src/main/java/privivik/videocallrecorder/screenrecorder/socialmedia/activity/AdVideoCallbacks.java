/*
 * Video lifecycle callbacks tied to a native ad inflater; the end of the ad video runs only the
 * library's default handling.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

class AdVideoCallbacks extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks
{
  final NativeAdInflater adHost;
  
  AdVideoCallbacks(NativeAdInflater nativeAdInflater)
  {
    this.adHost = nativeAdInflater;
  }
  
  @Override
  public void onVideoEnd()
  {
    super.onVideoEnd();
  }
}
