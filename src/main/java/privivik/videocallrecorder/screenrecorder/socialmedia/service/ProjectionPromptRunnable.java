/*
 * Checks every 5 s, while the service is recording, that it still holds a media projection. Once
 * recording ends the loop stops, because nothing posts the runnable again. If the projection is
 * lost it calls setRecordingState(false) and shows a dialog: retry goes through
 * DialogRetryListener to requestProjection, and cancel only closes the dialog.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.AlertDialog;
import android.view.WindowManager;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

class ProjectionPromptRunnable implements Runnable {
    final privivik_RecordService service;

    ProjectionPromptRunnable(privivik_RecordService service) {
        this.service = service;
    }

    public void run() {
        if (!service.recording) {
            return;
        }
        if (service.hasProjection()) {
            service.handler.postDelayed(service.projectionPromptRunnable, 5000L);
            return;
        }
        // This runs before the dialog is built, so the state is already changed whichever button
        // the user picks.
        service.setRecordingState(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(service);
        builder.setMessage(R.string.projection_retry_description);
        builder.setTitle(R.string.record_place_error);
        builder.setPositiveButton(R.string.record_error_retry, new DialogRetryListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener(service));
        AlertDialog dialog = builder.create();
        // The dialog is owned by a service and not an activity, so it needs a system-alert window
        // type to be shown at all.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
}
