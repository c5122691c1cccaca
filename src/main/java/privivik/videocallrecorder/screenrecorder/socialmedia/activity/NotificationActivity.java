/*
 * Static screen that only shows the notificxation_activity layout; unlike the other activities
 * here, it sets no listeners and does not register with privivik_MainApplication.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

public class NotificationActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notificxation_activity);
	}
}
