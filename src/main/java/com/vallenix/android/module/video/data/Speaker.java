/*
 * Represents one entry in the mic queue: the user together with audio and video flags, both false
 * unless a constructor sets them. It is Parcelable so that RoomInfo can write its queue as a typed
 * list. writeToParcel and the Parcel constructor share one order: userInfo, then the audio flag,
 * then the video flag.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连麦用户信息
 */
public class Speaker implements Parcelable {
    public UserInfo userInfo;
    public boolean isAudioOpen = false;
    public boolean isVideoOpen = false;

    public Speaker() {
    }

    protected Speaker(Parcel in) {
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        isAudioOpen = in.readByte() != 0;
        isVideoOpen = in.readByte() != 0;
    }

    public Speaker(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Speaker(UserInfo userInfo, boolean isAudioOpen, boolean isVideoOpen) {
        this.userInfo = userInfo;
        this.isAudioOpen = isAudioOpen;
        this.isVideoOpen = isVideoOpen;
    }

    /**
     * Builds the UserInfo from the uid, tId and nickname, then hands off to the three-argument
     * constructor.
     */
    public Speaker(int uid, int tId, String nickname, boolean isAudioOpen, boolean isVideoOpen) {
        this(new UserInfo(uid, tId, nickname), isAudioOpen, isVideoOpen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userInfo, flags);
        // Each boolean goes out as one byte, 1 for true, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isAudioOpen ? 1 : 0));
        dest.writeByte((byte) (isVideoOpen ? 1 : 0));
    }

    public static final Creator<Speaker> CREATOR = new Creator<Speaker>() {
        @Override
        public Speaker createFromParcel(Parcel in) {
            return new Speaker(in);
        }

        @Override
        public Speaker[] newArray(int size) {
            return new Speaker[size];
        }
    };
}
