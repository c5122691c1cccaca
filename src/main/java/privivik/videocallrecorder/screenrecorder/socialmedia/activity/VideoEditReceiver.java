/*
 * Handles the edit screen's local broadcasts: adding a music track to the effect list, opening
 * music selection, and following a mix from progress to completion. On completion the mixed file
 * replaces the source and the video's record is refreshed in DataManager. Other screens are then
 * told through a record-updated broadcast, and the user moves on to ResultActivity. mixTask is
 * shared with VideoEditMixListener, which starts it; here it gets progress, is cancelled and
 * cleared on completion, and is cleared on removal.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import model.AudioItem;
import device.DataManager;
import app.device.IconCache;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class VideoEditReceiver extends BroadcastReceiver {
    final VideoEditActivity activity;

    VideoEditReceiver(VideoEditActivity videoEditActivity) {
        activity = videoEditActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.eaglemobi.gamerecorder.addbgm": {
                AudioItem audioItem = new AudioItem();
                audioItem.artist = intent.getStringExtra("artist");
                // Missing duration or id extras read as 0.
                audioItem.duration = intent.getIntExtra("duration", 0);
                audioItem.id = intent.getIntExtra("id", 0);
                audioItem.name = intent.getStringExtra("name");
                audioItem.path = intent.getStringExtra("path");

                activity.effectAdapter.addMusic(audioItem);
                break;
            }

            case "com.eaglemobi.gamerecorder.selectemusic": {
                activity.startActivity(new Intent(activity, MusicSelectActivity.class));
                break;
            }

            case "com.eaglemobi.gamerecorder.updatemixprogress": {
                int progressRatio = intent.getIntExtra("progress", 0);
                // Progress that arrives after the task has been cleared is dropped.
                if (activity.mixTask != null) {
                    activity.mixTask.updateProgress(progressRatio);
                }
                break;
            }

            case "com.eaglemobi.gamerecorder.completemix": {
                // The mix output replaces the source video.
                File mixedFile = new File(intent.getStringExtra("dstPath"));
                File sourceFile = new File(intent.getStringExtra("srcPath"));
                File mixDir = mixedFile.getParentFile();

                // The rename moves the mixed output onto the source path, and the output's folder
                // is deleted afterwards; File.delete removes a directory only when it is empty.
                mixedFile.renameTo(sourceFile);
                if (mixDir.exists()) {
                    mixDir.delete();
                }

                // Bumping the modified time and dropping this id's cached metadata keep details of
                // the pre-mix file from being reused.
                activity.videoInfo.modifiedTime = System.currentTimeMillis();
                IconCache.getInstance().removeMetadata(activity.videoInfo.id);
                DataManager.getInstance().updateVideo(activity.videoInfo);

                Intent updateIntent = new Intent("com.eaglemobi.gamerecorder.recordupdated");
                activity.videoInfo.fillIntent(updateIntent);
                privivik_MainApplication.getBroadcastManager().sendBroadcast(updateIntent);

                // Clearing the task here also lets the mix button's null check start a new mix.
                activity.mixTask.cancel();
                activity.mixTask = null;

                Intent resultIntent = new Intent(activity, ResultActivity.class);
                // The title goes as a string resource id, that is, an int extra.
                resultIntent.putExtra("title", R.string.title_editresult);
                activity.startActivity(resultIntent);
                activity.finish();
                break;
            }

            case "com.eaglemobi.gamerecorder.removemixprogress": {
                // Clearing the reference lets VideoEditMixListener start a new mix.
                activity.mixTask = null;
                break;
            }
        }
    }
}
