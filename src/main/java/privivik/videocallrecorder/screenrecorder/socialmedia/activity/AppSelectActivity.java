/*
 * Shows the installed apps in two four-column grids, one for apps in the stored selection and one
 * for the rest, and listens for a local select-app broadcast through AppSelectReceiver. onCreate
 * must build both adapters before loadAppLists fills them. The receiver and the activity's entry
 * in the application's activity list are added in onCreate and removed in onDestroy. Leaving by
 * back or the up arrow always restarts FirstActivity in a fresh task.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import app.recorder.list.AppListAdapter;

import model.AppInfo;
import model.SelectedApp;

import device.DataManager;
import app.device.InstalledApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class AppSelectActivity extends AppCompatActivity {
    AppListAdapter selectedAppsAdapter;
    private RecyclerView selectedAppsView;
    Map<String, AppInfo> selectedAppsMap;
    private BroadcastReceiver selectReceiver;
    private ImageView backButton;
    AppListAdapter unselectedAppsAdapter;
    private RecyclerView unselectedAppsView;
    Map<String, AppInfo> unselectedAppsMap;

    /**
     * Builds a package-name lookup of the stored selections, then walks the installed apps once
     * and sorts each into the selected or unselected list and map. Both lists keep the
     * installed-app order. A stored selection whose package is not installed is dropped, because
     * only installed apps are visited. Both maps are replaced on every call.
     */
    private void loadAppLists() {
        List<AppInfo> installedApps = InstalledApps.getInstalledApps();
        List<SelectedApp> selectedAppInfos = DataManager.getInstance().getSelectedApps();
        List<AppInfo> selectedAppInfoList = new ArrayList<>();
        List<AppInfo> unselectedAppInfoList = new ArrayList<>();
        int selectedCount = selectedAppInfos.size();
        Map<String, SelectedApp> selectedAppMap = new HashMap<>();
        selectedAppsMap = new HashMap<>();
        unselectedAppsMap = new HashMap<>();
        for (int i = 0; i < selectedCount; i++) {
            SelectedApp selectedAppInfo = selectedAppInfos.get(i);
            selectedAppMap.put(selectedAppInfo.packageName, selectedAppInfo);
        }
        int installedCount = installedApps.size();
        for (int j = 0; j < installedCount; j++) {
            AppInfo item = installedApps.get(j);
            // Only presence matters, so a package stored twice in the selections still puts its
            // app in the selected grid once.
            if (selectedAppMap.get(item.packageName) != null) {
                selectedAppInfoList.add(item);
                selectedAppsMap.put(item.packageName, item);
            } else {
                unselectedAppInfoList.add(item);
                unselectedAppsMap.put(item.packageName, item);
            }
        }
        selectedAppsAdapter.setApps(selectedAppInfoList);
        unselectedAppsAdapter.setApps(unselectedAppInfoList);
    }

    /**
     * The receiver is registered on the application's LocalBroadcastManager, so only broadcasts
     * sent inside this process reach it; onDestroy must unregister the same instance.
     */
    private void registerSelectReceiver() {
        selectReceiver = new AppSelectReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eaglemobi.gamerecorder.selectapp");
        privivik_MainApplication.getBroadcastManager().registerReceiver(selectReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FirstActivity.class);
        // Together the two flags start FirstActivity at the root of a new task and clear the old
        // task, so back from FirstActivity cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_select);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new AppSelectBackClickListener(this));
        selectedAppsView = findViewById(R.id.recylerview_selected);
        selectedAppsView.setLayoutManager(new GridLayoutManager(this, 4));
        selectedAppsAdapter = new AppListAdapter(2);
        unselectedAppsView = findViewById(R.id.recylerview_unselected);
        unselectedAppsView.setLayoutManager(new GridLayoutManager(this, 4));
        unselectedAppsAdapter = new AppListAdapter(2);
        // Runs before setAdapter so each grid shows its filled list when first attached.
        loadAppLists();
        selectedAppsView.setAdapter(selectedAppsAdapter);
        unselectedAppsView.setAdapter(unselectedAppsAdapter);
        registerSelectReceiver();
        privivik_MainApplication.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        privivik_MainApplication.getBroadcastManager().unregisterReceiver(selectReceiver);
        privivik_MainApplication.unregisterActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts as back; returning true marks every menu item as handled,
        // even ones this method ignores.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
