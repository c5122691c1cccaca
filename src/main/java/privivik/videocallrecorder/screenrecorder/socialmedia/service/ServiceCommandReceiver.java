/*
 * Maps six broadcast actions to operations on the record service: projection rejected, close,
 * projection granted, toggle recording, show the record button and show the overlay promotion. The
 * first switch turns the action string into an index and the second runs the matching command. An
 * unknown action leaves the index at its sentinel and is ignored. The toggle and close actions
 * arrive from the change-state and close intent services.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class ServiceCommandReceiver extends BroadcastReceiver {
    final privivik_RecordService service;

    ServiceCommandReceiver(privivik_RecordService service) {
        this.service = service;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 65535 is the largest char value and serves as the "no match" index, which reaches the
        // default branch.
        char c = 65535;
        // A hash match alone does not pick a command: the equals check must also pass. A different
        // string with the same hash therefore keeps the sentinel.
        switch (action.hashCode()) {
            case -148268886:
                if (action.equals("com.eaglemobi.gamerecorder.rejectscreenprojection")) {
                    c = 0;
                    break;
                }
                break;
            case 406686145:
                if (action.equals("com.eaglemobi.gamerecorder.getscreenprojection")) {
                    c = 2;
                    break;
                }
                break;
            case 789946769:
                if (action.equals("com.eaglemobi.gamerecorder.changestate")) {
                    c = 3;
                    break;
                }
                break;
            case 1130210704:
                if (action.equals("com.eaglemobi.gamerecorder.showrecordbutton")) {
                    c = 4;
                    break;
                }
                break;
            case 158110841:
                if (action.equals("com.eaglemobi.gamerecorder.closeapp")) {
                    c = 1;
                    break;
                }
                break;
            case 1141611347:
                if (action.equals("com.eaglemobi.gamerecorder.getoverlaypromition")) {
                    c = 5;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                service.projectionRejected = false;
                Toast.makeText(service.getApplicationContext(), R.string.projection_retry_error, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                service.shutdown();
                return;
            case 2:
                // The granted projection is read from the application's static field. Once set, a
                // pending CountdownRunnable stops polling and counts down.
                service.mediaProjection = privivik_MainApplication.mediaProjection;
                service.projectionRejected = false;
                service.beginCapture();
                return;
            case 3:
                // This branch makes the same choice as the button click but does not check
                // suppressClick.
                if (service.recording) {
                    service.setRecordingState(true);
                    return;
                } else {
                    service.startRecording();
                    return;
                }
            case 4:
                service.showRecordButton();
                return;
            case 5:
                service.showOverlayPromotion();
                return;
            default:
                return;
        }
    }
}
