/*
 * Cancel handler of a video row's delete prompt: it only closes the dialog, so the file and its
 * stored row stay.
 */
package app.recorder.list;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;

    DeleteCancelListener(VideoListAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
