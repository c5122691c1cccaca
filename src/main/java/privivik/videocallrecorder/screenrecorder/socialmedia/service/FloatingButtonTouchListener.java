/*
 * Moves the floating button with the finger and tracks whether it is held over the close controls.
 * ACTION_DOWN first removes the one-time guide overlay if it is showing and stores that it was
 * dismissed. MOVE events after the tenth place the button as fractions of the screen size and buzz
 * once when it enters or leaves the controls. The vibrating field doubles as the flag the release
 * path reads. suppressClick tells RecordButtonClickListener to ignore the click that ends a real
 * drag.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * Drag handling for the floating button. Drops onto the close controls shut the service down.
 * Up, cancel and outside share the release path below.
 */
class FloatingButtonTouchListener implements View.OnTouchListener {
    final privivik_RecordService service;

    FloatingButtonTouchListener(privivik_RecordService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // The counter lives on the service, so it counts moves across one gesture. The
                    // first ten moves are ignored so that small jitter during a tap does not count
                    // as a drag.
                    service.touchCount++;
                    if (service.touchCount <= 10) {
                        return false;
                    }
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) service.floatingView.getLayoutParams();
                    Point point = new Point();
                    service.windowManager.getDefaultDisplay().getRealSize(point);
                    float width = service.floatingView.getWidth();
                    float height = service.floatingView.getHeight();
                    float screenWidth = point.x;
                    float screenHeight = point.y;
                    // This places the finger at the button's centre and scales the position to a
                    // fraction of the screen. Example: screen 1080 wide, button 120, raw x 600
                    // gives (600 - 60) / 1080 = 0.5.
                    float rawX = (motionEvent.getRawX() - (width / 2.0f)) / screenWidth;
                    float rawY = (motionEvent.getRawY() - (height / 2.0f)) / screenHeight;
                    // This is the largest fraction that keeps the button fully on screen. With the
                    // numbers above, (1080 - 120) / 1080 ≈ 0.889, which is where the right edge
                    // touches the screen edge.
                    float maxX = (screenWidth - width) / screenWidth;
                    float maxY = (screenHeight - height) / screenHeight;
                    if (rawX < 0.0f) {
                        rawX = 0.0f;
                    } else if (rawX > maxX) {
                        rawX = maxX;
                    }
                    if (rawY < 0.0f) {
                        rawY = 0.0f;
                    } else if (rawY > maxY) {
                        rawY = maxY;
                    }
                    // The window margins are fractions of the screen size, so the clamped values
                    // can be stored directly.
                    layoutParams.horizontalMargin = rawX;
                    layoutParams.verticalMargin = rawY;
                    service.windowManager.updateViewLayout(service.floatingView, layoutParams);
                    // The close controls appear, and the vibration runs, only when the service is
                    // neither recording nor hidden.
                    if (!service.recording && !service.hidden) {
                        service.controlsView.setVisibility(View.VISIBLE);
                        long[] pattern;
                        if (!service.isOverlappingControls(point)) {
                            // Leaving the controls gives a 50 ms buzz and clears the flag. A
                            // pattern of {0, n} vibrates at once for n ms, and -1 stops it from
                            // repeating.
                            if (service.vibrating) {
                                service.vibrating = false;
                                pattern = new long[]{0, 50};
                                ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
                                return false;
                            }
                        } else if (!service.vibrating) {
                            // Entering the controls gives a longer 100 ms buzz, once per entry,
                            // because the flag stops repeats while the button stays over them.
                            service.vibrating = true;
                            pattern = new long[]{0, 100};
                            ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
                            return false;
                        }
                    }
                    layoutParams.horizontalMargin = rawX;
                    layoutParams.verticalMargin = rawY;
                    return false;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    // Any other action returns here without resetting the drag counter or hiding
                    // the controls.
                    if (action != MotionEvent.ACTION_OUTSIDE) {
                        return false;
                    }
                }
            }
        } else {
            // While the guide overlay is showing, the first touch only dismisses it and does not
            // start a drag.
            if (service.guideView != null && service.guideView.getParent() != null) {
                service.windowManager.removeView(service.guideView);
                service.guideView = null;
                service.guideShown = true;

                privivik_MainApplication.getPreferences().edit().putBoolean(
                        "confirm_record_guide", true).apply();

                return false;
            }
        }
        // DOWN events that do not dismiss the guide also reach this point, so each gesture starts
        // with the counter at 0. Example: a drag of 25 moves leaves the counter at 25, so the
        // click fired on release is swallowed.
        if (service.touchCount > 10) {
            service.suppressClick = true;
        }
        service.touchCount = 0;
        // Released over the close controls. shutdown() stops and saves any recording first.
        if (service.vibrating) {
            service.shutdown();
            // The flag is cleared after shutdown so a later session does not start as if it were
            // over the controls. Returning true consumes the release, so no click follows.
            service.vibrating = false;
            return true;
        }
        service.controlsView.setVisibility(View.GONE);
        return false;
    }
}
