/*
 * Progress popup for a running mix, centred over the anchor's window with a bar and a percent
 * label. start must run first: it inflates the layout and creates the window and views that
 * updateProgress and cancel use, and those fields are null until then.
 */
package app.recorder.list;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;

/**
 * The progress popup of a running mix.
 */
public class MixTask {
    private final Activity activity;
    private final View anchor;
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    private TextView progressText;

    public MixTask(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void start() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_mix_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_mix);
        progressText = (TextView) view.findViewById(R.id.text_mix_progress);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The anchor only supplies the window; Gravity.CENTER with zero offsets puts the popup in
        // its middle.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        updateProgress(0);
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        // Example: 42 sets the bar to 42 and the label to "42%".
        progressText.setText(percent + "%");
    }

    public void cancel() {
        popupWindow.dismiss();
    }
}
