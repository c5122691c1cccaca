/*
 * Shows the list of recorded videos with a native ad and sends the user back to FirstActivity as a
 * fresh task. onCreate loads an AdMob native ad into adContainer and registers the activity with
 * the application. It then builds the list from DataManager's videos and registers a receiver for
 * play, share, rename, edit, add, delete and record-updated broadcasts. onDestroy undoes both
 * registrations.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

import device.DataManager;
import device.DisplayUtils;
import app.recorder.list.VideoListAdapter;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.SpaceItemDecoration;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.AdConfig;

public class VideoListActivity extends AppCompatActivity {
    private BroadcastReceiver receiver;
    private ImageView backButton;
    RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    VideoListAdapter adapter;

    private void goToFirstActivity() {
        Intent intent = new Intent(this, FirstActivity.class);
        // NEW_TASK with CLEAR_TASK clears the task's existing activities, so back from
        // FirstActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void loadNativeAd(LinearLayout linearLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdUnitId);
        // The loaded unified native ad goes to NativeAdInflater together with the container it
        // should fill.
        builder.forUnifiedNativeAd(new NativeAdInflater(this, linearLayout));
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // Load events are reported to VideoListAdListener.
        builder.withAdListener(new VideoListAdListener(this));
        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Back goes through goToFirstActivity rather than the default finish.
        goToFirstActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videolist);
        rootLayout = findViewById(R.id.channel_list_activity_list_layout);

        LinearLayout adContainer = findViewById(R.id.adContainer);
        loadNativeAd(adContainer);

        privivik_MainApplication.registerActivity(this);

        backButton = findViewById(R.id.option_back);
        backButton.setOnClickListener(new VideoListBackClickListener(this));

        recyclerView = findViewById(R.id.channel_videoFolder);
        // openFirst defaults to false when the intent lacks it.
        adapter = new VideoListAdapter(this, DataManager.getInstance().getVideos(), getIntent().getBooleanExtra("openFirst", false));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Items are spaced by 10 dp, converted to pixels for this display.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(this, 10.0F)));

        receiver = new VideoListActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eaglemobi.gamerecorder.playvideo");
        filter.addAction("com.eaglemobi.gamerecorder.sharevideo");
        filter.addAction("com.eaglemobi.gamerecorder.renamevideo");
        filter.addAction("com.eaglemobi.gamerecorder.editvideo");
        filter.addAction("com.eaglemobi.gamerecorder.sharevideo");
        filter.addAction("com.eaglemobi.gamerecorder.addvideo");
        filter.addAction("com.eaglemobi.gamerecorder.deletevideo");
        filter.addAction("com.eaglemobi.gamerecorder.recordupdated");
        // Registered through the app's local broadcast manager, which is also the one onDestroy
        // unregisters from.
        privivik_MainApplication.getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        privivik_MainApplication.getBroadcastManager().unregisterReceiver(receiver);
        privivik_MainApplication.unregisterActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home button behaves like back.
        if (id == android.R.id.home) {
            goToFirstActivity();
        }

        // Every menu item is reported as handled, not only home.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
