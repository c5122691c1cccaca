/*
 * Plain data for one menu row, filled through the constructor; its fields stay public and can be
 * changed afterwards.
 */
package model;

/**
 * One row of the settings menu.
 */
public class MenuItem {
    public int viewType;
    public int id;
    public String title;
    public String subtitle;
    public boolean hasOptions;
    public int iconRes;

    public MenuItem(int viewType, int id, String title, String subtitle, boolean hasOptions, int iconRes) {
        this.viewType = viewType;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.hasOptions = hasOptions;
        this.iconRes = iconRes;
    }
}
