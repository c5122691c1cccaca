package model;

import android.graphics.Bitmap;

/**
 * Metadata of one video file, keyed by its FileItem id.
 */
public class MediaInfo {
    public long id;
    public String path;
    public Bitmap frame;
    public int duration;
    public String durationText;
    public long size;
    public String sizeText;
}
