/*
 * Holds three remaining-count values and exposes them under other names: unitLeftCount as the
 * single count, leftCount as the paper count and pdpgLeftCount as the pdpg count. There are no
 * setters, so outside the parcel constructor the values stay 0. Parceling writes and reads the
 * three ints in the same order.
 */
package com.vallenix.android.business.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UniUser extends BaseData implements Parcelable {


    private int leftCount;
    private int unitLeftCount;
    private int pdpgLeftCount;

    /**
     * Returns unitLeftCount, not leftCount; getPaperCorrectCount is the one that returns
     * leftCount.
     */
    public int getSingleCorrectCount() {
        return unitLeftCount;
    }

    public int getPaperCorrectCount() {
        return leftCount;
    }

    public int getPdpgCorrectCount() {
        return pdpgLeftCount;
    }

    public UniUser() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order leftCount, unitLeftCount, pdpgLeftCount must match the three reads in the
        // parcel constructor.
        dest.writeInt(this.leftCount);
        dest.writeInt(this.unitLeftCount);
        dest.writeInt(this.pdpgLeftCount);
    }

    protected UniUser(Parcel in) {
        this.leftCount = in.readInt();
        this.unitLeftCount = in.readInt();
        this.pdpgLeftCount = in.readInt();
    }

    public static final Creator<UniUser> CREATOR = new Creator<UniUser>() {
        @Override
        public UniUser createFromParcel(Parcel source) {
            return new UniUser(source);
        }

        @Override
        public UniUser[] newArray(int size) {
            return new UniUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
