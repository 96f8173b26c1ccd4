/*
 * Carries one room member so it can pass through Android parcels. writeToParcel writes uid, user
 * type and nickname, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.vallenix.android.module.video.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A user in a live room: uid, user type and nickname. */
public class UserInfo implements Parcelable {

    private int uid;
    private int userType;
    private String nickname;

    public UserInfo(int uid, int userType, String nickname) {
        this.uid = uid;
        this.userType = userType;
        this.nickname = nickname;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, int, then string. Changing one side
     * without the other shifts every value after the change.
     */
    protected UserInfo(Parcel in) {
        uid = in.readInt();
        userType = in.readInt();
        nickname = in.readString();
    }

    public int getUid() {
        return uid;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the same field as getNickname.
     */
    public String getName() {
        return nickname;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(userType);
        dest.writeString(nickname);
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
