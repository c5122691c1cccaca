/*
 * Plain record of one video that round-trips through Intent extras via fillIntent and fromIntent,
 * using matching keys.
 */
package model;

import android.content.Intent;

/**
 * A recorded video. folder is the package of the recorded app, or null for the desktop.
 * Sorted newest first; two items are equal when their ids are.
 */
public class FileItem implements Comparable<FileItem> {
    public long id;
    public String path;
    public String folder;
    public String packageName;
    public long dateAdded;
    public long modifiedTime;

    public static FileItem fromIntent(Intent intent) {
        FileItem item = new FileItem();
        // Missing extras give 0 for numbers and null for strings.
        item.id = intent.getLongExtra("id", 0);
        item.path = intent.getStringExtra("path");
        item.folder = intent.getStringExtra("folder");
        item.packageName = intent.getStringExtra("packageName");
        item.dateAdded = intent.getLongExtra("dateAdded", 0);
        item.modifiedTime = intent.getLongExtra("modifiedTime", 0);
        return item;
    }

    public void fillIntent(Intent intent) {
        intent.putExtra("id", id);
        intent.putExtra("path", path);
        intent.putExtra("folder", folder);
        intent.putExtra("packageName", packageName);
        intent.putExtra("dateAdded", dateAdded);
        intent.putExtra("modifiedTime", modifiedTime);
    }

    /**
     * Copies every field but id, so the item keeps its identity under equals.
     */
    public void updateFrom(FileItem other) {
        path = other.path;
        folder = other.folder;
        packageName = other.packageName;
        dateAdded = other.dateAdded;
        modifiedTime = other.modifiedTime;
    }

    @Override
    public int compareTo(FileItem another) {
        // The arguments are swapped for descending order: a dateAdded of 200 sorts before 100.
        // Items with distinct ids but equal dates compare as 0.
        return Long.compare(another.dateAdded, dateAdded);
    }

    @Override
    public boolean equals(Object o) {
        // Only id counts, matching hashCode, so a fresh item from fromIntent equals the listed
        // item it describes.
        return o instanceof FileItem && ((FileItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
