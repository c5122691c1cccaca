/*
 * Memoizes two kinds of per-item data in process-wide maps: app icons keyed by package name, and
 * video metadata keyed by file id. Icons load synchronously through the package manager, using the
 * entry that InstalledApps keeps, so InstalledApps.getInstalledApps must already have built its
 * list. Metadata loads asynchronously: getMetadata returns null on a miss and starts a
 * MetadataTask. That task reads the file in the background, then stores the result in the map and
 * hands it back to the requesting view holder.
 */
package app.device;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import model.AppInfo;
import model.FileItem;
import model.MediaInfo;
import app.recorder.list.VideoListAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class IconCache {
    /**
     * Set by the first getInstance call and then returned by every later one.
     */
    private static IconCache instance;

    private PackageManager packageManager;
    private Map<String, Drawable> drawableCache;
    private Map<Long, MediaInfo> metadataCache;

    public IconCache() {
        // Once the shared instance exists, a direct constructor call throws an Error instead of
        // building a second pair of maps.
        if (IconCache.instance != null) throw new Error("examplesoft_CatchUtils is Singleton");
        this.drawableCache = new HashMap<>();
        this.metadataCache = new HashMap<>();
        // Needs the application context to exist already, because the package manager is taken
        // from it once and reused for every icon load.
        this.packageManager = privivik_MainApplication.getAppContext().getPackageManager();
    }

    public static IconCache getInstance() {
        if (IconCache.instance == null) {
            IconCache.instance = new IconCache();
        }
        return IconCache.instance;
    }

    public Drawable getAppIcon(String packageName) {
        Drawable icon = this.drawableCache.get(packageName);
        if (icon != null) {
            return icon;
        }
        // A miss looks the package up in InstalledApps, so the name must be one of the apps kept
        // by getInstalledApps.
        AppInfo app = InstalledApps.getAppInfo(packageName);
        icon = app.packageInfo.applicationInfo.loadIcon(this.packageManager);
        // The icon is kept for the life of the process, so every later call with the same package
        // name skips loading.
        this.drawableCache.put(packageName, icon);
        return icon;
    }

    // Returns cached metadata, or starts loading it and returns null
    public MediaInfo getMetadata(FileItem fileItem, VideoListAdapter.VideoViewHolder holder) {
        MediaInfo media = this.metadataCache.get(fileItem.id);
        if (media != null) {
            return media;
        }
        // The holder goes to the task so it can read the holder's video and later receive the
        // thumbnail.
        new MetadataTask().execute(new VideoListAdapter.VideoViewHolder[]{holder});
        return null;
    }

    public void removeMetadata(Long id) {
        // Dropping an entry makes the next getMetadata call for that id read the file again.
        this.metadataCache.remove(id);
    }

    /**
     * Handles one load per instance, because AsyncTask runs each instance only once.
     */
    class MetadataTask extends AsyncTask<VideoListAdapter.VideoViewHolder, Integer, Boolean> {
        private VideoListAdapter.VideoViewHolder request;
        private FileItem item;
        private MediaInfo result;

        MetadataTask(){

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(VideoListAdapter.VideoViewHolder... voids) {
            // Only the first holder passed to execute is used.
            this.request = voids[0];
            this.item = request.getVideo();
            this.result = new MediaInfo();
            this.result.id = item.id;
            this.result.path = item.path;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // An unreadable or missing path makes this throw, which ends in the catch below
                // with the fields set before it left as they are.
                retriever.setDataSource(this.item.path);

                this.result.frame = retriever.getFrameAtTime();
                this.result.duration = MediaUtils.getDuration(retriever);
                this.result.durationText = MediaUtils.formatDuration(retriever);
                this.result.size = MediaUtils.getFileSize(this.item.path);
                // For example, a 5,500,000-byte file gives size 5500000 and sizeText "6m".
                this.result.sizeText = MediaUtils.formatMegabytes(this.result.size);
            } catch (RuntimeException e) {
                // A file the retriever can't read is listed without the details it couldn't give.
                return false;
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    // release() declares IOException from API 29 on; nothing is left to free then.
                }
            }
            return true;
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread after doInBackground returns, whether it returned true or
            // false. It caches the result under its id and then passes it to the holder.
            IconCache.this.metadataCache.put(this.result.id,result);
            this.request.setThumbnail(this.result);
        }
    }
}
