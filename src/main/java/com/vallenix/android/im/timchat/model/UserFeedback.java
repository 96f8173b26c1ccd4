/*
 * Carries one pending feedback item and lets it pass between Android components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: id, type, content, picUrl. Changing
 * one without the other misreads every field after the change.
 */
package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A member's leave request (type 0) or advice (type 1) waiting for a group manager, with its
 * text and an optional picture.
 */
public class UserFeedback extends BaseData implements Parcelable {
    private long id;
    private int type;
    private String content;
    /**
     * May be null; Parcel's writeString and readString carry null through.
     */
    private String picUrl;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeString(picUrl);
    }

    public static final Creator<UserFeedback> CREATOR = new Creator<UserFeedback>() {
        @Override
        public UserFeedback createFromParcel(Parcel in) {
            // Built with the no-arg constructor and filled field by field, since the fields have
            // no setters.
            UserFeedback feedback = new UserFeedback();
            feedback.id = in.readLong();
            feedback.type = in.readInt();
            feedback.content = in.readString();
            feedback.picUrl = in.readString();
            return feedback;
        }

        @Override
        public UserFeedback[] newArray(int size) {
            return new UserFeedback[size];
        }
    };
}
