/*
 * Wraps the current user's group-buying record so it can be passed in a Parcel; the record is the
 * only field.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class IndividualInfo extends BaseData implements Parcelable {

    /**
     * May be null. writeParcelable and readParcelable carry a null through unchanged.
     */
    private UserGroupon userGroupon;


    public UserGroupon getUserGroupon() {
        return userGroupon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userGroupon, flags);
    }

    /**
     * This is the only constructor declared. Within this code, instances are therefore created
     * through CREATOR.
     */
    protected IndividualInfo(Parcel in) {
        this.userGroupon = in.readParcelable(UserGroupon.class.getClassLoader());
    }

    public static final Creator<IndividualInfo> CREATOR = new Creator<IndividualInfo>() {
        @Override
        public IndividualInfo createFromParcel(Parcel source) {
            return new IndividualInfo(source);
        }

        @Override
        public IndividualInfo[] newArray(int size) {
            return new IndividualInfo[size];
        }
    };
}
