/*
 * Plain holder for one row of an app grid, its kind given by type.
 */
package model;

import android.content.pm.PackageInfo;

public class AppInfo {
    public String packageName;
    public String label;
    public boolean isSystemApp;
    public AppType type;
    public PackageInfo packageInfo;
}
