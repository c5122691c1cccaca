/*
 * Completion screen that plays a frame animation. The system back key and the up item both open
 * VideoListActivity with openFirst set to true. This activity is not finished, so it stays below
 * the list.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class ResultActivity extends AppCompatActivity
{
	private ImageView animatedIcon;
	private ImageView backButton;
	
	private void openVideoList()
	{
		final Intent toVideoListIntent = new Intent(this, VideoListActivity.class);
		toVideoListIntent.putExtra("openFirst", true);
		startActivity(toVideoListIntent);
	}
	
	@Override
	public void onBackPressed()
	{
		openVideoList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_resultd_res);
		
		privivik_MainApplication.registerActivity(this);
		
		animatedIcon = (ImageView) findViewById(R.id.imageview_resultd_res);
		// The drawable is set as the background and started in onCreate; the cast needs
		// p_animation_screen_result to inflate as an AnimationDrawable.
		animatedIcon.setBackgroundResource(R.drawable.p_animation_screen_result);
		final AnimationDrawable rocketAnimation = (AnimationDrawable) animatedIcon.getBackground();
		rocketAnimation.start();
		
		backButton = (ImageView) findViewById(R.id.imageview_back_homescan);
		backButton.setOnClickListener(new ResultBackClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		privivik_MainApplication.unregisterActivity(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			openVideoList();
		}
		// True is returned for every item, so no selection reaches default handling.
		return true;
	}
}
