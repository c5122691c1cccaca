/*
 * Plain song record that can cross Intent boundaries by parcelling its five fields.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song from the device's media store. Parcelable, so a list of them travels as "audioList".
 */
public class AudioItem implements Parcelable {
    public int id;
    public String name;
    public String path;
    public int duration;
    public String artist;

    public AudioItem() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, path, duration, artist; reordering only
     * one side would swap fields.
     */
    private AudioItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        duration = in.readInt();
        artist = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(path);
        out.writeInt(duration);
        out.writeString(artist);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild items and typed arrays from a Parcel.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
