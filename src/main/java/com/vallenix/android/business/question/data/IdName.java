/*
 * Pairs an int id with a name and parcels them as an int followed by a string, read back in the
 * same order.
 */
package com.vallenix.android.business.question.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * An id with a display name, used for tags, keypoints, labels and laws.
 */
public class IdName extends BaseData implements Parcelable {
    private int id;
    private String name;

    public IdName() {
    }

    /**
     * The id stays 0 here, so two name-only instances cannot be told apart by id.
     */
    public IdName(String name) {
        this.name = name;
    }

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected IdName(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    /**
     * Android rebuilds IdName objects and arrays from a parcel through this creator.
     */
    public static final Creator<IdName> CREATOR = new Creator<IdName>() {
        @Override
        public IdName createFromParcel(Parcel source) {
            return new IdName(source);
        }

        @Override
        public IdName[] newArray(int size) {
            return new IdName[size];
        }
    };
}
