/*
 * Confirm handler of the delete prompt, working on whichever video the row's holder shows when the
 * button is pressed.
 */
package app.recorder.list;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

import app.device.IconCache;
import device.DataManager;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * Deletes the holder's video: the file, its stored row and its cached metadata, then announces it.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;

    DeleteConfirmListener(VideoListAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new File(holder.video.path).delete();
        // The row is matched by the video's id, not by its path.
        DataManager.getInstance().removeVideo(holder.video);
        IconCache.getInstance().removeMetadata(holder.video.id);

        Intent intent = new Intent("com.eaglemobi.gamerecorder.deletevideo");
        // fillIntent adds every field, so receivers can rebuild the item with FileItem.fromIntent
        // and find it by id.
        holder.video.fillIntent(intent);
        privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
    }
}
