/*
 * Asks the user for screen-capture consent through the system MediaProjection dialog as soon as it
 * starts, then reports the outcome to the rest of the app with a local broadcast and finishes. A
 * grant stores the projection in the application's static field before the get-projection
 * broadcast is sent; a refusal sends the reject broadcast instead.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class CaptureActivity extends Activity
{
  private MediaProjection mediaProjection;
  private MediaProjectionManager projectionManager;
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 101 matches the request code used in onCreate; results for any other code leave the activity
    // open.
    if (requestCode == 101)
    {
      if (resultCode == RESULT_OK)
      {
        // projectionManager is set in onCreate before the dialog is launched, so it is not null
        // here.
        this.mediaProjection = this.projectionManager.getMediaProjection(resultCode, data);
        // Stored before the broadcast so any receiver can read the projection from the static
        // field as soon as it is notified.
        privivik_MainApplication.mediaProjection = this.mediaProjection;
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.getscreenprojection"));
      }
      else
      {
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.rejectscreenprojection"));
      }
      finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_screen_capture);
    this.projectionManager = ((MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE));
    startActivityForResult(this.projectionManager.createScreenCaptureIntent(), 101);
    privivik_MainApplication.registerActivity(this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    privivik_MainApplication.unregisterActivity(this);
  }
}
