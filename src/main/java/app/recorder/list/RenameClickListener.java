/*
 * Rename flow of one video row, with a single object acting as both the row button's handler and
 * the dialog's OK handler. The button click builds the dialog around a new text field. OK reads
 * that field and renames the file on disk, and only if that succeeds does it write the store,
 * refresh the row and broadcast the changed video.
 */
package app.recorder.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import app.device.MediaUtils;
import device.DataManager;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * Asks for a new name and renames the video's file in its folder, keeping the extension. An empty
 * name changes nothing.
 */
class RenameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final VideoListAdapter adapter;
    /**
     * Shared between the two onClick methods: it is set when the dialog opens and read when OK is
     * pressed.
     */
    private EditText nameInput;

    RenameClickListener(VideoListAdapter.VideoViewHolder holder, VideoListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkFileExists()) {
            nameInput = new EditText(v.getContext());
            // Prefilled with the current name without its extension, which is added back on OK.
            nameInput.setText(MediaUtils.fileNameWithoutExtension(holder.video.path));
            new AlertDialog.Builder(v.getContext())
                    .setTitle(R.string.rename_title)
                    .setView(nameInput)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        File file = new File(holder.video.path);
        String fileName = file.getName();
        // Example: "clip.v2.mp4" keeps ".mp4", since only the last dot counts, and a file name
        // with no dot gets no extension.
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        File renamed = new File(file.getParent(), name + extension);
        // renameTo reports failure by returning false; in that case the store, the row and the
        // listeners are left as they were.
        if (file.renameTo(renamed)) {
            holder.video.path = renamed.getPath();
            holder.video.modifiedTime = System.currentTimeMillis();
            DataManager.getInstance().updateVideo(holder.video);
            adapter.notifyItemChanged(holder.getAdapterPosition());

            Intent intent = new Intent("com.eaglemobi.gamerecorder.renamevideo");
            holder.video.fillIntent(intent);
            privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
