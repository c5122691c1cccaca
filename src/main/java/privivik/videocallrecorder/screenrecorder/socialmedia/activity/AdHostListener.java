package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

class AdHostListener extends com.google.android.gms.ads.m_2.a_2
{
  final NativeAdInflater adHost;
  
  AdHostListener(NativeAdInflater paramNativeAdInflater)
  {
    this.adHost = paramNativeAdInflater;
  }
  
  @Override
  public void a()
  {
    super.a();
  }
}
