/*
 * Carries an icon string and a jump path as a Parcelable; the only constructor shown reads both
 * from a Parcel, and writeToParcel writes icon before jumpPath so the two strings line up when
 * read back in that same order.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class SpecialIdentity extends BaseData implements Parcelable {
    private String icon;
    private String jumpPath;

    protected SpecialIdentity(Parcel in) {
        icon = in.readString();
        jumpPath = in.readString();
    }

    public static final Creator<SpecialIdentity> CREATOR = new Creator<SpecialIdentity>() {
        @Override
        public SpecialIdentity createFromParcel(Parcel in) {
            return new SpecialIdentity(in);
        }

        @Override
        public SpecialIdentity[] newArray(int size) {
            return new SpecialIdentity[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(jumpPath);
    }
}
