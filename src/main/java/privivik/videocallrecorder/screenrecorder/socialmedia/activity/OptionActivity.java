/*
 * Options screen built from a RecyclerView driven by MenuAdapter, a native ad loaded at startup,
 * and a receiver for two custom broadcast actions. onCreate initialises the mobile ads SDK and
 * starts the ad load. It then registers with privivik_MainApplication, wires the back button and
 * list, and registers OptionActionReceiver on the application's broadcast manager. onDestroy
 * undoes both registrations. Back and up both restart FirstActivity in a fresh task instead of
 * returning to the previous screen.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.MobileAds;

import app.recorder.list.MenuAdapter;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.DividerDecoration;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.AdConfig;

public class OptionActivity extends AppCompatActivity
{
	private RecyclerView recyclerView;
	private ImageView backButton;
	private BroadcastReceiver actionReceiver;
	com.facebook.ads.NativeAd nativeAd;
	RelativeLayout adContainer;
	
	/**
	 * Each call builds a new ad object and replaces nativeAd. OptionNativeAdListener receives the result
	 * together with the given context and layout.
	 */
	public void loadNativeAd(final Context context, final NativeAdLayout nativeAdLayout)
	{
		
		// The activity owns the ad; the context and layout passed in go only to the listener.
		nativeAd = new com.facebook.ads.NativeAd(this, AdConfig.facebookNativeAdId);
		nativeAd.setAdListener(new OptionNativeAdListener(this, context, nativeAdLayout));
		
		// Request an ad
		nativeAd.loadAd();
	}
	
	@Override
	public void onBackPressed()
	{
		// NEW_TASK with CLEAR_TASK removes every activity in the current task, leaving
		// FirstActivity as the only screen; finish() then ends this one explicitly.
		final Intent mainIntent = new Intent(this, FirstActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.option_res);
		
		// The ads SDK is initialised before this screen makes any ad request.
		MobileAds.initialize(this, AdConfig.admobAppId);
		adContainer = findViewById(R.id.ad_view_container_option);
		NativeAdLayout nativeAdLayout = findViewById(R.id.ad_view_container_option_fb);
		loadNativeAd(OptionActivity.this, nativeAdLayout);
		
		privivik_MainApplication.registerActivity(this);
		
		backButton = (ImageView) findViewById(R.id.imageview_back_homescan);
		backButton.setOnClickListener(new OptionBackClickListener(this));
		
		recyclerView = (RecyclerView) findViewById(R.id.container_homescan);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new MenuAdapter(this));
		recyclerView.addItemDecoration(new DividerDecoration(this, 0, 1, R.color.colorDividerLine));
		
		// The receiver is registered on the application-wide broadcast manager, so onDestroy must
		// unregister it from that same manager.
		actionReceiver = new OptionActionReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.eaglemobi.gamerecorder.showrate");
		filter.addAction("com.eaglemobi.gamerecorder.showfacebook");
		privivik_MainApplication.getBroadcastManager().registerReceiver(actionReceiver, filter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		privivik_MainApplication.getBroadcastManager().unregisterReceiver(actionReceiver);
		privivik_MainApplication.unregisterActivity(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up goes through onBackPressed, so it also clears the task and reopens FirstActivity.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return true;
	}
}
