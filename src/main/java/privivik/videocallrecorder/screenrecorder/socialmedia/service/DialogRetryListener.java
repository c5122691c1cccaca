/*
 * Handles the positive button of the lost-projection dialog by closing the dialog and asking the
 * owning runnable's service to request a new media projection.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.content.DialogInterface;

class DialogRetryListener implements DialogInterface.OnClickListener {
    final ProjectionPromptRunnable owner;

    DialogRetryListener(ProjectionPromptRunnable owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.service.requestProjection();
    }
}
