/*
 * Runs on the IntentService worker thread, one intent at a time. The mode extra defaults to 0.
 * Modes 0 and 1 both select the floating icons, 2 the notification icons and 3 the disable icons.
 * Any other value is still saved to preferences but changes no icons and reposts nothing.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * Stores the chosen record mode, swaps the notification icons to match and posts the record
 * service's notification again, so that the new icons show.
 */
public class privivik_ChangeModeService extends IntentService {
    public privivik_ChangeModeService() {
        super("privivik_ChangeModeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int mode = intent.getIntExtra("mode", 0);
            // The mode is saved before any check, so it is stored even when there is no
            // notification view to update or the value is unknown.
            privivik_MainApplication.getPreferences().edit().putInt("record_mode", mode).apply();
            RemoteViews remoteView = privivik_MainApplication.notificationView;
            RemoteViews remoteView2 = privivik_MainApplication.notificationBigView;
            // Only the small view is null-checked, and the big view is then used directly. Both
            // must therefore be set together in the application.
            if (remoteView != null) {
                if (mode != 0 && mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            return;
                        }
                        remoteView.setImageViewResource(R.id.mode_floating_small, R.mipmap.ic_mode_floating_off);
                        remoteView.setImageViewResource(R.id.mode_notification_small, R.mipmap.ic_mode_notification_off);
                        remoteView.setImageViewResource(R.id.mode_disable_small, R.mipmap.ic_mode_disable_on);
                        remoteView2.setImageViewResource(R.id.mode_floating_big, R.mipmap.ic_mode_floating_off);
                        remoteView2.setImageViewResource(R.id.mode_notification_big, R.mipmap.ic_mode_notification_off);
                        remoteView2.setImageViewResource(R.id.mode_disable_big, R.mipmap.ic_mode_disable_on);
                        notifyRecordService(notificationManager);
                        return;
                    }
                    remoteView.setImageViewResource(R.id.mode_floating_small, R.mipmap.ic_mode_floating_off);
                    remoteView.setImageViewResource(R.id.mode_notification_small, R.mipmap.ic_mode_notification_on);
                    remoteView.setImageViewResource(R.id.mode_disable_small, R.mipmap.ic_mode_disable_off);
                    remoteView2.setImageViewResource(R.id.mode_floating_big, R.mipmap.ic_mode_floating_off);
                    remoteView2.setImageViewResource(R.id.mode_notification_big, R.mipmap.ic_mode_notification_on);
                } else {
                    remoteView.setImageViewResource(R.id.mode_floating_small, R.mipmap.ic_mode_floating_on);
                    remoteView.setImageViewResource(R.id.mode_notification_small, R.mipmap.ic_mode_notification_off);
                    remoteView.setImageViewResource(R.id.mode_disable_small, R.mipmap.ic_mode_disable_off);
                    remoteView2.setImageViewResource(R.id.mode_floating_big, R.mipmap.ic_mode_floating_on);
                    remoteView2.setImageViewResource(R.id.mode_notification_big, R.mipmap.ic_mode_notification_off);
                }
                // Modes 0, 1 and 2 share this last step; mode 3 sets its own icon and returns
                // earlier.
                remoteView2.setImageViewResource(R.id.mode_disable_big, R.mipmap.ic_mode_disable_off);
                notifyRecordService(notificationManager);
            }
        }
    }

    private void notifyRecordService(NotificationManager notificationManager) {
        // Without a running record service nothing is reposted, but the preference and the view
        // changes are already made.
        if (privivik_MainApplication.recordService != null) {
            // Posting again under id 1 replaces this app's notification with that id instead of
            // adding a second one.
            notificationManager.notify(1, privivik_MainApplication.recordService.notification);
        }
    }
}
