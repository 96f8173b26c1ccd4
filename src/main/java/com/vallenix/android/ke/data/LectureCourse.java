/*
 * Describes a lecture course by id, name, short name, prefix and status, the status being kept
 * both as a string and as an int. It is Parcelable: writeToParcel writes the six fields in
 * declaration order, and the Parcel constructor, used by CREATOR, reads them back in that order.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LectureCourse extends BaseData implements Parcelable {
    /**
     * These constants are ints, so of the two status fields only statusInt can be compared with
     * them directly.
     */
    public static final int STATUS_HIDE = 0;

    public static final int STATUS_SHOW = 1;

    private int id;
    private String name;
    private String shortName;
    private String prefix;
    private String status;
    private int statusInt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusInt() {
        return statusInt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Changing this sequence without changing the Parcel constructor would shift every
        // following read.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(shortName);
        parcel.writeString(prefix);
        parcel.writeString(status);
        parcel.writeInt(statusInt);
    }

    public static final Creator<LectureCourse> CREATOR = new Creator<LectureCourse>() {
        @Override
        public LectureCourse createFromParcel(Parcel parcel) {
            return new LectureCourse(parcel);
        }

        @Override
        public LectureCourse[] newArray(int i) {
            return new LectureCourse[i];
        }
    };

    public LectureCourse() {
    }

    protected LectureCourse(Parcel in) {
        id = in.readInt();
        name = in.readString();
        shortName = in.readString();
        prefix = in.readString();
        status = in.readString();
        statusInt = in.readInt();
    }
}
