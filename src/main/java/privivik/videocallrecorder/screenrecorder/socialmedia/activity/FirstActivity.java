/*
 * Main screen: a four-column grid of the selected apps followed by desktop and select entries, a
 * video-count label, and two buttons. It drives a permission chain: overlay permission (results
 * 201 and 202), then storage and audio (request 102), then an overlay-promotion broadcast.
 * Choosing an app goes through chooseRecordMode, which shows a mode popup while the "record_mode"
 * preference is 0 and otherwise either goes home or launches the session's app. Package-private
 * fields are shared with helper listener, receiver and runnable classes. Back either needs a
 * double press within two seconds or routes to LetsGoActivity, depending on AdConfig.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.recorder.list.AppListAdapter;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import model.AppInfo;
import model.AppType;
import model.SelectedApp;

import device.DataManager;
import app.device.InstalledApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.service.privivik_ChangeModeService;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.AdConfig;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LetsGoActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LoadingDialog;

public class FirstActivity extends AppCompatActivity {
    /**
     * Set by the first back press; a second press while it is true finishes every activity in the
     * task.
     */
    boolean backPressedOnce;
    /**
     * Holds the app type while the mode popup waits for the user; chooseRecordMode only writes it
     * when no mode is saved.
     */
    AppType pendingRecordMode;
    private DisplayMetrics screenMetrics;
    private ImageView settingsButton;
    private BroadcastReceiver actionReceiver;
    AppListAdapter appsAdapter;
    private RecyclerView appsRecyclerView;
    Map<String, AppInfo> selectedAppsMap;
    Map<String, AppInfo> unselectedAppsMap;
    private ImageView videoListButton;
    private TextView videoCountText;
    /**
     * Loaded from DataManager's video list in onCreate and shown through updateVideoCountText.
     */
    int videoCount = 0;

    /**
     * A saved mode of 0, which is also the default when none was ever stored, defers the choice to
     * the popup; any other value applies the app type at once.
     */
    void chooseRecordMode(AppType appType) {
        int recordMode = privivik_MainApplication.getPreferences().getInt("record_mode", 0);
        if (recordMode == 0) {
            pendingRecordMode = appType;
            showRecordModePopup();
            return;
        }
        applyRecordMode(appType);
    }

    void applyRecordMode(AppType appType) {
        // DESKTOP clears the session's package and opens the home screen; every other type
        // launches the session's stored package.
        if (appType == AppType.DESKTOP) {
            goHome();
        } else {
            startRecordingFlow();
        }
        // Sent in both branches, after the navigation has been started.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.showrecordbutton"));
    }

    final void startChangeModeService(int mode) {
        Intent intent = new Intent(this, privivik_ChangeModeService.class);
        intent.putExtra("mode", mode);
        startService(intent);
    }

    /**
     * Maps every installed app by package name, then walks the stored selections in their stored
     * order, moving each installed match out of that map into the selected list and map; what
     * remains becomes the unselected map. Example: installed A, B, C and selections C, X, A give a
     * selected list of C, A and an unselected map holding only B. A package selected twice appears
     * once, because the second lookup finds it already removed.
     */
    private void populateAppLists() {
        List<AppInfo> installedApps = InstalledApps.getInstalledApps();
        List<SelectedApp> selectedAppInfos = DataManager.getInstance().getSelectedApps();
        List<AppInfo> selectedAppInfoList = new ArrayList<>();
        int installedCount = installedApps.size();
        Map<String, AppInfo> infoMap = new HashMap<>();
        for (int i = 0; i < installedCount; i++) {
            AppInfo installedApp = installedApps.get(i);
            infoMap.put(installedApp.packageName, installedApp);
        }
        int selectedCount = selectedAppInfos.size();
        selectedAppsMap = new HashMap<>();
        for (int j = 0; j < selectedCount; j++) {
            AppInfo appInfo = infoMap.get(selectedAppInfos.get(j).packageName);
            if (appInfo != null) {
                selectedAppInfoList.add(appInfo);
                selectedAppsMap.put(appInfo.packageName, appInfo);
                infoMap.remove(appInfo.packageName);
            }
        }
        // The working map itself becomes the unselected map, without a copy.
        unselectedAppsMap = infoMap;
        appsAdapter.setApps(selectedAppInfoList);
        // The desktop and select entries are appended after the selected apps, so they always come
        // last in the grid.
        appsAdapter.addDesktopItem();
        appsAdapter.addSelectItem();
    }

    /**
     * One receiver handles all four actions; onDestroy unregisters it from the same local manager.
     */
    private void registerActionReceiver() {
        actionReceiver = new FirstActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eaglemobi.gamerecorder.selectapp");
        intentFilter.addAction("com.eaglemobi.gamerecorder.addvideo");
        intentFilter.addAction("com.eaglemobi.gamerecorder.deletevideo");
        intentFilter.addAction("com.eaglemobi.gamerecorder.renamevideo");
        privivik_MainApplication.getBroadcastManager().registerReceiver(actionReceiver, intentFilter);
    }

    @SuppressLint("NewApi")
    private void readScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics report the whole display rather than the window, and the values are also
        // published in the application's static fields for other components.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // showRecordModePopup sizes its window from these metrics, and they are read only at the
        // end of onCreate, so the popup needs onCreate to have finished.
        screenMetrics = dm;
        privivik_MainApplication.screenWidth = dm.widthPixels;
        privivik_MainApplication.screenHeight = dm.heightPixels;
        privivik_MainApplication.screenDensity = dm.densityDpi;
    }

    private void showOverlayPromotion() {
        // Set before the broadcast so the flag is already true when receivers run.
        privivik_MainApplication.overlayPromotionShown = true;
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.getoverlaypromition"));
    }

    private void startRecordingFlow() {
        InstalledApps.launchApp(privivik_MainApplication.sessionHolder.packageName, this);
    }

    private void goHome() {
        privivik_MainApplication.sessionHolder.packageName = null;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Collects only the permissions not yet granted. If any are missing they are requested with
     * code 102 and the promotion follows in onRequestPermissionsResult; if none are missing it is
     * shown right away.
     */
    private void requestRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 102);
            return;
        }
        showOverlayPromotion();
    }

    private void showRecordModePopup() {
        View inflateView = LayoutInflater.from(this).inflate(R.layout.popup_intro, null);
        // The popup covers the full display and is focusable, so it takes touches until dismissed.
        PopupWindow mPopWindow = new PopupWindow(inflateView, screenMetrics.widthPixels, screenMetrics.heightPixels, true);
        mPopWindow.setTouchable(true);
        // The label only supplies a window token; NO_GRAVITY with offsets 0, 0 places the popup at
        // the top-left.
        mPopWindow.showAtLocation((View) findViewById(R.id.videolist_text), Gravity.NO_GRAVITY, 0, 0);
        // Each of the four buttons gets its own listener, and each listener is given this activity
        // and the popup window.
        inflateView.findViewById(R.id.popup_button_cancel).setOnClickListener(new PopupDismissListener(this, mPopWindow));
        inflateView.findViewById(R.id.popup_button_floating).setOnClickListener(new PopupModeOneListener(this, mPopWindow));
        inflateView.findViewById(R.id.popup_button_notification).setOnClickListener(new PopupModeTwoListener(this, mPopWindow));
        inflateView.findViewById(R.id.popup_button_disable).setOnClickListener(new PopupModeThreeListener(this, mPopWindow));
    }

    final void updateVideoCountText() {
        // A count of 3 shows "3 Videos"; the suffix is the same for every count, including 1.
        videoCountText.setText(videoCount + " Videos");
    }

    /**
     * Shows a non-cancelable loading dialog, then creates and loads an AdMob interstitial; the
     * listener is given the activity, the ad and the dialog.
     */
    public void loadAdMobInterstitial() {
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        loadingDialog.show(getFragmentManager(), "");


        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new FirstActivityAdmobListener(this, mInterstitialAd, loadingDialog));
    }

    /**
     * Same pattern for a Facebook interstitial, except the listener is attached before loading
     * starts.
     */
    public void loadFacebookInterstitial() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);

        loadingDialog.show(getFragmentManager(), "");


        final InterstitialAd interstitialAd = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        interstitialAd.setAdListener(new FirstActivityInterstitialListener(this, loadingDialog, interstitialAd));
        interstitialAd.loadAd();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. A return from the overlay settings screen (201) always
        // continues to the runtime permissions; 202 opens those settings, and their return comes
        // back here as 201.
        if (requestCode == 201) {
            requestRequiredPermissions();
        } else if (requestCode == 202) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 201);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // With the flag off, the first press shows a toast and posts FirstActivityResetRunnable
        // for 2000 ms; a second press while backPressedOnce is true calls finishAffinity. With it
        // on, LetsGoActivity starts in a new, cleared task.
        if (!AdConfig.exitThroughLetsGo){
            if (backPressedOnce) {
                finishAffinity();
                return;
            }
            backPressedOnce = true;
            Toast.makeText(this, "click back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new FirstActivityResetRunnable(this), 2000);
        } else {
            Intent intent = new Intent(this, LetsGoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        privivik_MainApplication.registerActivity(this);
        // Starts the record service only while the application has no service reference.
        privivik_MainApplication.startRecordService();
        settingsButton = findViewById(R.id.action_start_record);
        settingsButton.setOnClickListener(new FirstActivityMainClickListener(this));
        videoListButton = findViewById(R.id.action_video_list);
        videoListButton.setOnClickListener(new FirstActivityAltClickListener(this));
        videoCountText = findViewById(R.id.videolist_text);
        videoCount = DataManager.getInstance().getVideos().size();
        updateVideoCountText();
        appsRecyclerView = findViewById(R.id.recylerview_apps);
        appsRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        appsAdapter = new AppListAdapter(1);
        populateAppLists();
        appsRecyclerView.setAdapter(appsAdapter);
        // Below API 23 the overlay permission needs no runtime check, so the chain starts at once.
        // On newer versions it starts here only if overlay drawing is already allowed; otherwise
        // it waits for a 201 or 202 result.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            requestRequiredPermissions();
        }
        registerActionReceiver();
        // Runs last, so screenMetrics is null during the earlier steps of onCreate.
        readScreenMetrics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        privivik_MainApplication.getBroadcastManager().unregisterReceiver(actionReceiver);
        privivik_MainApplication.unregisterActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether the user granted or denied the permissions.
        if (requestCode == 102) {
            showOverlayPromotion();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
