/*
 * Immutable description of a stored photo, holding its path, pixel width and height, and rotation,
 * which can travel between components through a Parcel. BitmapDecodeTask uses the size to pick a
 * sample size and the rotation to turn the decoded bitmap.
 */
package com.cyvivel.isteppedinshit.n;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them: path, width, height,
     * rotation. Changing one order without the other silently swaps values.
     */
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        public PhotoInfo createFromParcel(Parcel in) {
            String path = in.readString();
            int width = in.readInt();
            int height = in.readInt();
            int rotation = in.readInt();

            // Goes through the checking constructor, so a parcel with an empty path or negative
            // size throws here.
            return new PhotoInfo(path, width, height, rotation);
        }

        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    private final String path;
    private final int width;
    private final int height;
    private final int rotation;

    /**
     * Path must be non-empty and both sizes must be zero or more; rotation is not range-checked.
     */
    public PhotoInfo(String path, int width, int height, int rotation)
    {
        if(path == null || path.isEmpty())
        {
            throw new IllegalArgumentException("path");
        }

        if(width < 0)
        {
            throw new IllegalArgumentException("width");
        }

        if(height < 0)
        {
            throw new IllegalArgumentException("height");
        }

        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public String getPath() {

        return path;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
    }
}
