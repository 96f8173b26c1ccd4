/*
 * Holds the media of one banner slide: an image URL, or a video URL with its cover image, plus an
 * integer media type that says which applies. It implements Parcelable so it can be passed between
 * Android components. The parcel constructor reads the fields back in the same order that
 * writeToParcel writes them, and CREATOR builds instances and arrays from parcels.
 */
package com.vallenix.android.ke.detail.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class Banner extends BaseData implements Parcelable {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * 图片链接地址
     */
    private String imageUrl;
    /**
     * 媒体类型
     */
    private int mediaType;
    /**
     * 视频封面地址
     */
    private String videoCoverImageUrl;
    /**
     * 视频地址
     */
    private String videoUrl;

    public Banner() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getVideoCoverImageUrl() {
        return videoCoverImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }


    // ============== implements Parcelable ===============
    protected Banner(Parcel in) {
        // The read order must match writeToParcel exactly (string, int, string, string); changing
        // one side alone shifts every later field.
        imageUrl = in.readString();
        mediaType = in.readInt();
        videoCoverImageUrl = in.readString();
        videoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(imageUrl);
        dest.writeInt(mediaType);
        dest.writeString(videoCoverImageUrl);
        dest.writeString(videoUrl);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
