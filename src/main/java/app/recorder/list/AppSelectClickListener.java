/*
 * Sends an app-selection broadcast when an app row is tapped, carrying the bound app's package
 * name, its type name and the adapter's tag. A per-holder timestamp drops repeated taps within
 * three seconds, and AppListAdapter resets that timestamp whenever the holder is rebound.
 */
package app.recorder.list;

import android.content.Intent;
import android.view.View;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

class AppSelectClickListener implements View.OnClickListener {
    final AppListAdapter.AppViewHolder holder;
    final AppListAdapter adapter;

    AppSelectClickListener(AppListAdapter.AppViewHolder holder, AppListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();

        // ignore repeated taps within three seconds
        if (now - holder.lastClickTime >= 3000L) {
            holder.lastClickTime = now;

            Intent intent = new Intent("com.eaglemobi.gamerecorder.selectapp");
            intent.putExtra("packageName", holder.app.packageName);
            // Sent as the enum constant's string form rather than as the enum itself.
            intent.putExtra("type", holder.app.type.toString());
            intent.putExtra("tag", adapter.tag);
            privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        }
    }
}
