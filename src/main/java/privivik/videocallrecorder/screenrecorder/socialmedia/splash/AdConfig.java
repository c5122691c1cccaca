package privivik.videocallrecorder.screenrecorder.socialmedia.splash;

/**
 * The ad units the screens load, and whether back on home returns to LetsGoActivity.
 */
public class AdConfig {
    // the ad networks' published test units
    public static final String admobAppId = "ca-app-pub-3940256099942544~3347511713";
    public static final String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static final String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    public static final String facebookInterstitialId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String facebookNativeAdId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static boolean exitThroughLetsGo = false;
}
