package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ImUserBrief extends BaseData implements Parcelable {
    private String nameCard;
    private String identifier;
    private long userId;

    public String getNameCard() {
        return nameCard;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameCard);
        dest.writeString(identifier);
        dest.writeLong(userId);
    }

    public static final Creator<ImUserBrief> CREATOR
            = new Creator<ImUserBrief>() {
        @Override
        public ImUserBrief createFromParcel(Parcel in) {
            return new ImUserBrief(in);
        }

        @Override
        public ImUserBrief[] newArray(int size) {
            return new ImUserBrief[size];
        }
    };

    public ImUserBrief() {
    }

    protected ImUserBrief(Parcel in) {
        nameCard = in.readString();
        identifier = in.readString();
        userId = in.readLong();
    }
}
