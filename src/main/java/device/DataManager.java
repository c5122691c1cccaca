/*
 * SQLite store reached through one lazily built, process-wide instance made from the application
 * context. Picked apps live in one table keyed by a unique package name and are read back in
 * insert order. Videos live in another table, are read newest first and are written through
 * toValues. Each call opens the database through the helper and works on it directly, with no
 * caching of rows.
 */
package device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.FileItem;
import model.SelectedApp;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

/**
 * The app's store: the apps picked for recording, in picking order, and the recorded videos.
 */
public class DataManager extends SQLiteOpenHelper {
    private static DataManager instance;

    private DataManager(Context context) {
        // Database file name and schema version 1; onCreate builds the tables when the file is
        // first made.
        super(context, "recorder.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot both see null and build separate helpers.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager(privivik_MainApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids never reuse a value, so ordering by _id gives the order in which apps
        // were picked.
        db.execSQL("CREATE TABLE selected_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, folder TEXT, "
                + "package_name TEXT, date_added INTEGER, modified_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SelectedApp> getSelectedApps() {
        List<SelectedApp> apps = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("selected_apps", new String[]{"package_name"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            SelectedApp app = new SelectedApp();
            app.packageName = cursor.getString(0);
            apps.add(app);
        }
        cursor.close();
        return apps;
    }

    public void addSelectedApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        // CONFLICT_IGNORE together with the UNIQUE column makes re-adding a picked package a
        // no-op, keeping its first row and its place.
        getWritableDatabase().insertWithOnConflict("selected_apps", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeSelectedApp(String packageName) {
        // Removing a package that was never picked deletes nothing.
        getWritableDatabase().delete("selected_apps", "package_name = ?", new String[]{packageName});
    }

    /**
     * Newest first.
     */
    public List<FileItem> getVideos() {
        List<FileItem> videos = new ArrayList<>();
        // Column indexes 0 to 5 below follow this projection's order.
        Cursor cursor = getReadableDatabase().query("videos", new String[]{"_id", "path", "folder", "package_name", "date_added", "modified_time"},
                null, null, null, null, "date_added DESC");
        while (cursor.moveToNext()) {
            FileItem item = new FileItem();
            item.id = cursor.getLong(0);
            item.path = cursor.getString(1);
            item.folder = cursor.getString(2);
            item.packageName = cursor.getString(3);
            item.dateAdded = cursor.getLong(4);
            item.modifiedTime = cursor.getLong(5);
            videos.add(item);
        }
        cursor.close();
        return videos;
    }

    /**
     * Stores the video and sets its id to the new row's.
     */
    public void addVideo(FileItem video) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that value then
        // becomes the id.
        video.id = getWritableDatabase().insert("videos", null, toValues(video));
    }

    public void updateVideo(FileItem video) {
        // Every column but _id is rewritten from the item; an id with no row updates nothing.
        getWritableDatabase().update("videos", toValues(video), "_id = ?", new String[]{String.valueOf(video.id)});
    }

    public void removeVideo(FileItem video) {
        getWritableDatabase().delete("videos", "_id = ?", new String[]{String.valueOf(video.id)});
    }

    /**
     * _id is left out so that inserts get a fresh id and updates never change it.
     */
    private static ContentValues toValues(FileItem video) {
        ContentValues values = new ContentValues();
        values.put("path", video.path);
        values.put("folder", video.folder);
        values.put("package_name", video.packageName);
        values.put("date_added", video.dateAdded);
        values.put("modified_time", video.modifiedTime);
        return values;
    }
}
