/*
 * Handles clicks on the floating record button. It first swallows, once, the click that ends a
 * drag, using the flag set by FloatingButtonTouchListener. Otherwise it calls
 * setRecordingState(true) while recording, or startRecording when idle. This is the same choice
 * the changestate broadcast makes.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
    final privivik_RecordService service;

    RecordButtonClickListener(privivik_RecordService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        if (service.suppressClick) {
            service.suppressClick = false;
        } else if (service.recording) {
            service.setRecordingState(true);
        } else {
            service.startRecording();
        }
    }
}
