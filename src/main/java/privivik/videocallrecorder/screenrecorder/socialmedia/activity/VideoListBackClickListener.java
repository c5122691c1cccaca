/*
 * Forwards each click on its view to the activity's onBackPressed, so the view behaves like the
 * system back key.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;

class VideoListBackClickListener implements View.OnClickListener
{
  final VideoListActivity activity;
  
  VideoListBackClickListener(VideoListActivity videoListActivity)
  {
    this.activity = videoListActivity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
