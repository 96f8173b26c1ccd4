/*
 * Holds one teacher and moves it between Android components as a Parcelable. The parcel
 * constructor reads id, userId, name, avatar, brief, desc and score in the order writeToParcel
 * writes them. The stored avatar value is passed with a width and height to ImageUrls2.getImageUrl
 * to build a sized url. Name, avatar and desc can be replaced after loading.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.ImageUrls2;

/**
 * A lecture teacher: name, avatar image id, short and long introduction and rating score.
 */
public class Teacher extends BaseData implements Parcelable {
    private int id;
    private int userId;
    private String name;
    private String avatar;
    private String brief;
    private String desc;
    private float score;

    public Teacher() {
    }

    /**
     * Keep this read order equal to writeToParcel; a mismatch shifts every later field.
     */
    protected Teacher(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.brief = in.readString();
        this.desc = in.readString();
        this.score = in.readFloat();
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * These setters change only this object; the new values travel with the next writeToParcel.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Url of the avatar image scaled to the given size. */
    public String getAvatarUrl(int width, int height) {
        // Builds nothing itself: the result, and what happens for a null avatar, depend wholly on
        // ImageUrls2.getImageUrl.
        return ImageUrls2.getImageUrl(avatar, width, height);
    }

    public String getBrief() {
        return brief;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.brief);
        dest.writeString(this.desc);
        dest.writeFloat(this.score);
    }

    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel source) {
            return new Teacher(source);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };
}
