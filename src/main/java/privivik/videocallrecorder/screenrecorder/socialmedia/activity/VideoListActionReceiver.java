/*
 * Routes the video list's local broadcasts: play, share and edit open other activities, while add,
 * delete and update change the adapter. The action is first mapped to a code, then the code picks
 * the handler; an unknown action maps to -1 and the default branch does nothing.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import model.FileItem;

import java.io.File;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

class VideoListActionReceiver extends BroadcastReceiver
{
  final VideoListActivity activity;
  
  VideoListActionReceiver(VideoListActivity videoListActivity)
  {
    this.activity = videoListActivity;
  }
  
  @Override
  @SuppressLint({"WrongConstant"})
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    int i;
    // A switch on a String throws NullPointerException when the intent has no action.
    switch (action)
    {
    case "com.eaglemobi.gamerecorder.playvideo": 
      i = 0;
      break;
    case "com.eaglemobi.gamerecorder.editvideo": 
      i = 2;
      break;
    case "com.eaglemobi.gamerecorder.recordupdated": 
      i = 5;
      break;
    case "com.eaglemobi.gamerecorder.deletevideo": 
      i = 4;
      break;
    case "com.eaglemobi.gamerecorder.sharevideo": 
      i = 1;
      break;
    case "com.eaglemobi.gamerecorder.addvideo": 
      i = 3;
      break;
    default: 
      i = -1;
      break;
    }
    switch (i)
    {
    default: 
      return;
    case 5: 
      this.activity.adapter.updateVideo(FileItem.fromIntent(intent));
      return;
    case 4: 
      this.activity.adapter.removeVideo(FileItem.fromIntent(intent));
      return;
    case 3: 
      this.activity.adapter.addVideo(FileItem.fromIntent(intent));
      return;
    case 1: 
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("video/mp4");
      // The "path" extra becomes a file URI, and the video is offered as video/mp4 through a
      // chooser titled with the intent_send_title string.
      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(intent.getStringExtra("path"))));
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      shareIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
      shareIntent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
      this.activity.startActivity(Intent.createChooser(shareIntent, this.activity.getResources().getString(R.string.intent_send_title)));
      return;
    case 2: 
      Intent editIntent = new Intent(this.activity, VideoEditActivity.class);
      // fillIntent copies the broadcast's file item into the edit intent's extras.
      FileItem.fromIntent(intent).fillIntent(editIntent);
      this.activity.startActivity(editIntent);
      return;
    case 0: 
      Intent previewIntent = new Intent(this.activity, tools_VideoPreviewActivity.class);
      // The preview activity reads the path under "videoPath", while the broadcast carries it
      // under "path".
      previewIntent.putExtra("videoPath", intent.getStringExtra("path"));
      this.activity.startActivity(previewIntent);
      return;
    }
  }
}
