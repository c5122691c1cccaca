/*
 * Runs one tick of the countdown shown before capture starts, posting itself again on the
 * service's handler until the count runs out. While the service has no media projection it only
 * polls every 200 ms and does not decrement. While the count stays positive it shows the number in
 * a centred overlay and ticks again after one second. At zero it removes the overlay and calls
 * beginCapture.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

class CountdownRunnable implements Runnable {
    final privivik_RecordService service;

    CountdownRunnable(privivik_RecordService service) {
        this.service = service;
    }

    public void run() {
        // Waiting for the projection leaves countdownSeconds unchanged, so the full countdown
        // still runs once the projection arrives.
        if (service.mediaProjection == null) {
            service.handler.postDelayed(service.countdownRunnable, 200L);
            return;
        }
        // Decrementing before showing means the first number shown is one below the start value:
        // starting at 3 shows "2", then "1", and the third tick reaches 0 and starts capture.
        service.countdownSeconds--;
        if (service.countdownSeconds > 0) {
            service.countdownText.setText("" + service.countdownSeconds);
            // A null parent means the text has not been added yet, so addView runs only on the
            // first visible tick and the same view is never added twice.
            if (service.countdownText.getParent() == null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use
                // TYPE_PHONE.
                layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input keeps going to the app underneath while the number
                // is on screen.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                service.windowManager.addView(service.countdownText, layoutParams);
            }
            service.handler.postDelayed(service.countdownRunnable, 1000L);
            return;
        }
        // The guard covers a countdown that reaches zero without ever showing a number, for
        // example one that starts at 1.
        if (service.countdownText.getParent() != null) {
            service.windowManager.removeView(service.countdownText);
        }
        service.beginCapture();
    }
}
