/*
 * Handles the negative button of the lost-projection dialog by only dismissing it, so recording
 * stays stopped as the prompt runnable left it.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final privivik_RecordService service;

    DismissDialogListener(privivik_RecordService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
