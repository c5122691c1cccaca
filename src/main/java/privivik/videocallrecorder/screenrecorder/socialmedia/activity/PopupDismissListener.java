/*
 * Closes the popup window it was built with when clicked, without choosing any record mode.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final PopupWindow window;
    final FirstActivity activity;

    PopupDismissListener(FirstActivity firstActivity, PopupWindow popupWindow) {
        activity = firstActivity;
        window = popupWindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
