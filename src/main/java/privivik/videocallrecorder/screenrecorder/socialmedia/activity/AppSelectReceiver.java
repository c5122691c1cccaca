/*
 * Handles the app-selection broadcast on the app-picking screen by moving a package between the
 * selected and unselected lists. It reads the package name from the intent and checks the selected
 * map first. It then moves the AppInfo between the two adapters and the two maps together and
 * records the change through DataManager. The maps are how the receiver tells which side a package
 * is on, so each move must update adapter and map in step.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import model.AppInfo;
import model.AppType;
import device.DataManager;

class AppSelectReceiver extends BroadcastReceiver {
    final AppSelectActivity activity;

    AppSelectReceiver(AppSelectActivity appSelectActivity) {
        activity = appSelectActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.eaglemobi.gamerecorder.selectapp".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            String packageName = intent.getStringExtra("packageName");

            // Only normal-app broadcasts with tag 2 are toggles here; any other tag, including the
            // default 0 when the extra is absent, is ignored.
            if (type.equals(AppType.NORMAL.toString()) &&
                    intent.getIntExtra("tag", 0) == 2) {
                // A hit in the selected map means the click deselects the package; otherwise the
                // app is taken from the unselected map and selected.
                AppInfo app = activity.selectedAppsMap.get(packageName);
                if (app != null) {
                    activity.selectedAppsAdapter.removeApp(app);
                    activity.unselectedAppsAdapter.addApp(app);
                    activity.selectedAppsMap.remove(packageName);
                    activity.unselectedAppsMap.put(packageName, app);

                    DataManager.getInstance().removeSelectedApp(packageName);
                } else {
                    app = activity.unselectedAppsMap.get(packageName);
                    activity.selectedAppsAdapter.addApp(app);
                    activity.unselectedAppsAdapter.removeApp(app);
                    activity.unselectedAppsMap.remove(packageName);
                    activity.selectedAppsMap.put(packageName, app);

                    DataManager.getInstance().addSelectedApp(packageName);
                }
            }
        }
    }
}
