/*
 * Clears FirstActivity's back-press flag when run, so the next back press counts as a first one
 * again.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

class FirstActivityResetRunnable implements Runnable {
    final FirstActivity activity;

    FirstActivityResetRunnable(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
