/*
 * Routes local broadcasts to FirstActivity. App-selection events choose a record mode or toggle an
 * app, and video add and delete events adjust the shown video count. For a normal app, tag 1 picks
 * that package to record. Tag 2 toggles the package between the selected and unselected maps and
 * adds it to or removes it from the single apps adapter. The desktop type clears the package
 * before choosing a mode, and the select type opens AppSelectActivity and closes this screen.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import model.AppInfo;
import model.AppType;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class FirstActivityReceiver extends BroadcastReceiver {
    final FirstActivity activity;

    FirstActivityReceiver(FirstActivity firstActivity) {
        activity = firstActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.eaglemobi.gamerecorder.selectapp".equals(action)) {
            String type = intent.getStringExtra("type");
            String packageName = intent.getStringExtra("packageName");
            if (type.equals(AppType.NORMAL.toString())) {
                // A missing tag reads as 0, which matches neither case, so nothing happens.
                switch (intent.getIntExtra("tag", 0)) {
                    case 1:
                        // The package is stored on the shared session holder before
                        // chooseRecordMode runs.
                        privivik_MainApplication.sessionHolder.packageName = packageName;
                        activity.chooseRecordMode(AppType.NORMAL);
                        break;
                    case 2:
                        AppInfo app = activity.selectedAppsMap.get(packageName);
                        if (app != null) {
                            // Only the selected side has an adapter here, so deselecting takes the
                            // app out of view while the map records it as unselected.
                            activity.appsAdapter.removeApp(app);
                            activity.selectedAppsMap.remove(packageName);
                            activity.unselectedAppsMap.put(packageName, app);
                        } else {
                            app = activity.unselectedAppsMap.get(packageName);
                            activity.appsAdapter.addApp(app);
                            activity.selectedAppsMap.put(packageName, app);
                            activity.unselectedAppsMap.remove(packageName);
                        }
                        break;
                }
            } else if (type.equals(AppType.DESKTOP.toString())) {
                // Desktop recording has no target package, so any earlier normal-app choice is
                // cleared before the mode is applied.
                privivik_MainApplication.sessionHolder.packageName = null;
                activity.chooseRecordMode(AppType.DESKTOP);
            } else if (type.equals(AppType.SELECT.toString())) {
                activity.startActivity(new Intent(activity, AppSelectActivity.class));
                activity.finish();
            }
        } else if ("com.eaglemobi.gamerecorder.addvideo".equals(action)) {
            // The count moves by one per broadcast, and the label is refreshed right after each
            // change.
            activity.videoCount++;
            activity.updateVideoCountText();
        } else if ("com.eaglemobi.gamerecorder.deletevideo".equals(action)) {
            activity.videoCount--;
            activity.updateVideoCountText();
        }
    }
}
