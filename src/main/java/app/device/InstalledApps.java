/*
 * Builds, once per process, the list of installed apps that the user may pick. System apps and
 * this app itself are dropped unless their package is in a small keep map. The first
 * getInstalledApps call fills both cachedApps and appsByPackage, and getAppInfo and getAppLabel
 * read that second map, so they rely on that call having run. launchApp finds a package's launcher
 * activity and starts it, or shows a short toast when the package has none.
 */
package app.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppInfo;
import model.AppType;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class InstalledApps {
    // Packages listed here are kept even when they are system apps
    private static Map<String, Boolean> excludedPackages;

    /**
     * Both caches are assigned only in getInstalledApps, after its null check, so the list is
     * never rebuilt and apps installed or removed later are not seen.
     */
    private static List<AppInfo> cachedApps = null;
    private static Map<String, AppInfo> appsByPackage = null;

    public static AppInfo getAppInfo(String uid) {
        // Gives null for a package that was filtered out or is not installed.
        return appsByPackage.get(uid);
    }

    public static List<AppInfo> getInstalledApps() {
        if (cachedApps != null) {
            return cachedApps;
        }
        loadExcludedPackages();
        Context context = privivik_MainApplication.getAppContext();
        PackageManager packageManager = context.getPackageManager();
        String selfPackageName = context.getPackageName();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<AppInfo> list = new ArrayList<>();
        // The map is replaced before the loop, so it always matches the list being built.
        appsByPackage = new HashMap<>();

        for (PackageInfo packageInfo : packageInfos) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageInfo = packageInfo;
            // Tests the FLAG_SYSTEM bit of the application flags, so any other flags set on the
            // app do not affect the result.
            appInfo.isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            appInfo.packageName = packageInfo.packageName;
            appInfo.label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            appInfo.type = AppType.NORMAL;
            // System apps and this app itself are skipped unless listed
            if (!excludedPackages.containsKey(appInfo.packageName) && (appInfo.isSystemApp || selfPackageName.equals(appInfo.packageName))) {
                continue;
            }
            list.add(appInfo);
            appsByPackage.put(appInfo.packageName, appInfo);
        }
        cachedApps = list;
        return list;
    }

    public static void launchApp(String packageName, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        PackageManager packageManager = privivik_MainApplication.getAppContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        // When several launcher activities match, the first one returned is used.
        ResolveInfo resolveInfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();

        if (resolveInfo != null) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            // Targets the resolved activity explicitly by package and class name.
            launchIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            activity.startActivity(launchIntent);
        } else {
            Toast.makeText(privivik_MainApplication.getAppContext(), "Launch Faild!", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getAppLabel(String packageName) {
        AppInfo appInfo = appsByPackage.get(packageName);
        // Falls back to the raw package name for any package that is not in the map.
        return appInfo != null ? appInfo.label : packageName;
    }

    private static void loadExcludedPackages() {
        // The keep map is built only once and holds a single hard-coded package.
        if (InstalledApps.excludedPackages == null) {
            InstalledApps.excludedPackages = new HashMap<>();
            InstalledApps.excludedPackages.put("com.google.android.youtube", true);
        }
    }
}
