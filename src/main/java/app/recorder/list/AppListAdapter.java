/*
 * Shows a RecyclerView list of apps where NORMAL rows come first and any DESKTOP and SELECT rows
 * are appended after them. The caller hands in the backing list with setApps, then adds or removes
 * apps, and each row binds an icon and label chosen by its type. A tap on a row goes to
 * AppSelectClickListener, which reads the holder's bound app and this adapter's tag.
 */
package app.recorder.list;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.device.IconCache;
import model.AppInfo;
import model.AppType;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    /**
     * Backing list supplied by setApps and changed in place by the add and remove methods;
     * getItemCount reads it directly, so it must be set before the adapter is attached.
     */
    private List<AppInfo> apps;
    protected PackageManager packageManager = privivik_MainApplication.getAppContext().getPackageManager();
    /**
     * Passed to the constructor and read by AppSelectClickListener, which puts it into every
     * selection broadcast.
     */
    int tag;

    public AppListAdapter(int tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    /**
     * Inserts a NORMAL app after the last NORMAL row, so the DESKTOP and SELECT rows stay at the
     * end. notifyItemInserted receives the index the app now occupies.
     */
    public void addApp(AppInfo app) {
        int size = apps.size();

        // insert right after the last normal app
        for (int i = size - 1; i >= 0; i --) {
            if (apps.get(i).type == AppType.NORMAL) {
                apps.add(i + 1, app);
                notifyItemInserted(i + 1);
                return;
            }
        }

        // Reached when no NORMAL row exists, such as an empty list or [DESKTOP, SELECT], so the
        // app goes to the top.
        apps.add(0, app);
        notifyItemInserted(0);
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(view);
    }

    public void removeApp(AppInfo app) {
        // The lookup goes through AppInfo's equals, and only the first match is removed and
        // reported.
        int index = apps.indexOf(app);
        if (index != -1) {
            apps.remove(index);
            notifyItemRemoved(index);
        } else {
            Log.e("Error", "appInfo is not added yet!");
        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView  label;
        long lastClickTime = 0;
        AppInfo app;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            label = (TextView) itemView.findViewById(R.id.app_name);

            itemView.setOnClickListener(new AppSelectClickListener(this, AppListAdapter.this));
        }

        public void bind(AppInfo app) {
            // Clearing the tap time lets a recycled holder respond at once to a tap on its new
            // app, whatever the three-second window held for the previous one.
            lastClickTime = 0;
            this.app = app;

            // NORMAL rows take their text from the AppInfo and their icon from the icon cache by
            // package name; DESKTOP and SELECT rows use fixed resources.
            if (app.type == AppType.NORMAL) {
                label.setText(app.label);
                icon.setImageDrawable(IconCache.getInstance().getAppIcon(app.packageName));
            } else if (app.type == AppType.DESKTOP) {
                icon.setImageResource(R.mipmap.ic_desktop);
                label.setText(R.string.desktop);
            } else if (app.type == AppType.SELECT) {
                icon.setImageResource(R.mipmap.ic_select);
                label.setText(R.string.select_apps);
            }
        }
    }

    /**
     * Appends at the very end without a change notification, which keeps the row after every
     * NORMAL row that addApp inserts.
     */
    public void addDesktopItem() {
        AppInfo appInfo = new AppInfo();
        appInfo.type = AppType.DESKTOP;
        apps.add(appInfo);
    }

    /**
     * Works like addDesktopItem; calling it after addDesktopItem leaves SELECT as the last row.
     */
    public void addSelectItem() {
        AppInfo appInfo = new AppInfo();
        appInfo.type = AppType.SELECT;
        apps.add(appInfo);
    }
}
