/*
 * Holds the participant count of a group purchase the user joined and carries it through a parcel
 * as a single int.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户参与的拼团
 */
public class UserGroupon extends BaseData implements Parcelable {

    private int participantCount;

    public int getParticipantCount() {
        return participantCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.participantCount);
    }

    /**
     * The only declared constructor takes a Parcel, so Java adds no no-argument constructor to
     * this class.
     */
    protected UserGroupon(Parcel in) {
        this.participantCount = in.readInt();
    }

    public static final Creator<UserGroupon> CREATOR = new Creator<UserGroupon>() {
        @Override
        public UserGroupon createFromParcel(Parcel source) {
            return new UserGroupon(source);
        }

        @Override
        public UserGroupon[] newArray(int size) {
            return new UserGroupon[size];
        }
    };
}
