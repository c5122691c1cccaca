/*
 * Opens FirstActivity from the IntentService worker thread through the application context. This
 * runs only for a non-null intent.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.IntentService;
import android.content.Intent;

import privivik.videocallrecorder.screenrecorder.socialmedia.activity.FirstActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class privivik_OpenAppService extends IntentService {
    public privivik_OpenAppService() {
        super("privivik_OpenAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Intent openIntent = new Intent(privivik_MainApplication.getAppContext(),
                    FirstActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context. Adding
            // CLEAR_TASK clears the app's existing task first, so FirstActivity becomes the root
            // of a fresh task.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            privivik_MainApplication.getAppContext().startActivity(openIntent);
        }
    }
}
