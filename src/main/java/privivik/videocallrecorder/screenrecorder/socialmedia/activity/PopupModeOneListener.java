/*
 * Handles the popup's first mode choice. It passes 1 to FirstActivity.startChangeModeService,
 * closes the popup, then applies the record mode FirstActivity holds as pending.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupModeOneListener implements View.OnClickListener {
    final PopupWindow window;
    final FirstActivity activity;

    PopupModeOneListener(FirstActivity firstActivity, PopupWindow popupWindow) {
        activity = firstActivity;
        window = popupWindow;
    }

    @Override
    public void onClick(View view) {
        activity.startChangeModeService(1);
        window.dismiss();
        // pendingRecordMode is read at click time, not when this listener was built.
        activity.applyRecordMode(activity.pendingRecordMode);
    }
}
