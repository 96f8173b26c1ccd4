/*
 * Describes one media file and copies it through Android parcels. The parcel constructor reads
 * url, format, size, duration, width and height in exactly the order writeToParcel writes them.
 * MEDIA_QUALITY_DESC gives the display name for format codes 0 to 3; get returns null for any
 * other format.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Description of one media file: url, format (quality level), size in bytes, duration in seconds
 * and video dimensions.
 */
public class MediaMeta extends BaseData implements Parcelable {
    /** Display name of each quality format code. */
    public static final Map<Integer, String> MEDIA_QUALITY_DESC;

    static {
        Map<Integer, String> desc = new HashMap<>();
        desc.put(0, "流畅");
        desc.put(1, "标清");
        desc.put(2, "高清");
        desc.put(3, "超清");
        // Wrapping makes the shared map read-only: put or remove on it throws
        // UnsupportedOperationException.
        MEDIA_QUALITY_DESC = Collections.unmodifiableMap(desc);
    }

    private String url;
    private int format;
    private long size;
    private int duration;
    private int width;
    private int height;

    public MediaMeta() {
    }

    /**
     * A field added to this class must be read here at the same spot where writeToParcel writes
     * it.
     */
    protected MediaMeta(Parcel in) {
        this.url = in.readString();
        this.format = in.readInt();
        this.size = in.readLong();
        this.duration = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public int getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.format);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Android rebuilds MediaMeta objects and arrays through this creator.
     */
    public static final Creator<MediaMeta> CREATOR = new Creator<MediaMeta>() {
        @Override
        public MediaMeta createFromParcel(Parcel source) {
            return new MediaMeta(source);
        }

        @Override
        public MediaMeta[] newArray(int size) {
            return new MediaMeta[size];
        }
    };
}
