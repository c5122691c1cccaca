/*
 * Screen that lists music in a RecyclerView backed by SelectedMusicAdapter, with a back button and
 * an up menu item for leaving it. It registers itself with privivik_MainApplication in onCreate
 * and unregisters in onDestroy, so the application's record of live activities follows this
 * screen's lifetime.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import app.recorder.list.SelectedMusicAdapter;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.common.DividerDecoration;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class MusicSelectActivity extends AppCompatActivity
{
	private RecyclerView recyclerView;
	private SelectedMusicAdapter musicAdapter;
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fragment_container_homescan);
		
		backButton = (ImageView) findViewById(R.id.imageview_back_homescan);
		backButton.setOnClickListener(new MusicSelectBackClickListener(this));
		
		recyclerView = (RecyclerView) findViewById(R.id.music_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerDecoration(this, 0, 1, R.color.colorDividerLine));
		musicAdapter = new SelectedMusicAdapter();
		recyclerView.setAdapter(musicAdapter);
		
		privivik_MainApplication.registerActivity(this);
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
		// Only the home (up) item acts, by closing this screen.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		// True is returned for every item, so no selection falls through to default menu handling.
		return true;
	}
	
}
