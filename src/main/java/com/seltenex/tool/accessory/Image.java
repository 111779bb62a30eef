/*
 * A Parcelable record of one picked image, so a list of them can travel in an Intent extra or
 * Bundle.
 */
package com.seltenex.tool.accessory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image: its local file path, file name and size in bytes. The multi-image pick returns
 * a list of these under "images".
 */
public class Image implements Parcelable {
    private String path;
    private String name;
    private long size;

    public Image(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: path, name, then size. Changing one
     * order without the other corrupts the values.
     */
    protected Image(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
    }
}
