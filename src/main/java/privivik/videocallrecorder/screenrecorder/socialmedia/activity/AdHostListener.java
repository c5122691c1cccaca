package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

class AdHostListener extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks
{
  final NativeAdInflater adHost;
  
  AdHostListener(NativeAdInflater paramNativeAdInflater)
  {
    this.adHost = paramNativeAdInflater;
  }
  
  @Override
  public void onVideoEnd()
  {
    super.onVideoEnd();
  }
}
