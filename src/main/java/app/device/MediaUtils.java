/*
 * Static helpers for media files and storage. They read and format a video's duration from a
 * MediaMetadataRetriever, format sizes for display, read the audio MediaStore into AudioItem
 * objects, and return the records and temp directories on external storage, creating them if
 * needed. The retriever-based methods expect the caller to have set a data source already and to
 * release the retriever afterward, as IconCache's task does.
 */
package app.device;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import model.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public final class MediaUtils {
    public static int getDuration(MediaMetadataRetriever mediaMetadataRetriever) {
        // extractMetadata gives the duration in milliseconds as text. If that text is absent or
        // not a number, parseInt throws NumberFormatException, which is a RuntimeException.
        return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static long getAvailableStorageMb() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks, blockSize;
        availableBlocks = statFs.getAvailableBlocksLong();
        blockSize = statFs.getBlockSizeLong();
        // Converts bytes to whole megabytes, rounding down. For example, 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 bytes, which is 3906 MB.
        return ((availableBlocks * blockSize) / 1024) / 1024;
    }

    public static String formatMegabytes(long bytes) {
        // Rounds up to a whole megabyte, so a 1-byte file shows "1m", while a 0-byte file shows
        // "0m".
        return ((int) Math.ceil(((double) bytes) / 1024.0 / 1024.0)) + "m";
    }

    public static String fileNameWithoutExtension(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        // Cuts at the first dot, so "/a/clip.final.mp4" gives "clip"; a name with no dot is
        // returned whole.
        return fileName.indexOf(".") != -1 ? fileName.substring(0, fileName.indexOf(".")) : fileName;
    }

    public static long getFileSize(String path) {
        // File.length returns 0 when the file does not exist.
        return new File(path).length();
    }

    public static String formatDuration(MediaMetadataRetriever mediaMetadataRetriever) {
        // For example, 3,725,000 ms becomes 3725 s, which is 1 hour, 2 minutes and 5 seconds, so
        // it shows "01:02:05". 65,000 ms has no hours and shows "01:05".
        int duration = getDuration(mediaMetadataRetriever) / 1000;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        int hours = duration / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public static List<AudioItem> queryAudioFiles() {
        ContentResolver contentResolver=privivik_MainApplication.getAppContext().getContentResolver();
        // The getters below read these columns by their index in this projection: duration at 0,
        // artist at 1, id at 2, name at 3 and path at 4.
        Cursor query = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA}, null, null, null);
        query.moveToFirst();
        int count = query.getCount();
        List<AudioItem> items = new ArrayList<>();
        int i = 0;
        // Loops exactly getCount times, so an empty cursor gives an empty list.
        while (i < count) {
            AudioItem audioItem = new AudioItem();
            audioItem.duration = query.getInt(0);
            audioItem.artist = query.getString(1);
            audioItem.id = query.getInt(2);
            audioItem.name = query.getString(3);
            audioItem.path = query.getString(4);
            items.add(audioItem);
            query.moveToNext();
            i++;
        }
        query.close();
        return items;
    }

    public static String getRecordsDir() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Returns null when external storage is not mounted, or when the directory is missing
            // and cannot be created.
            return null;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String str = absolutePath + "/examplevendor/gamerecorder/records/";
        File file = new File(str);
        if (file.exists() || file.mkdirs()) {
            return str;
        }
        return null;
    }

    public static String getTempDir() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        absolutePath = absolutePath + "/examplevendor/gamerecorder/temp/";
        File file = new File(absolutePath);
        if (file.exists()) {
            return absolutePath;
        }
        // Follows the same rules as getRecordsDir, but for the temp folder.
        return file.mkdirs() ? absolutePath : null;
    }
}
