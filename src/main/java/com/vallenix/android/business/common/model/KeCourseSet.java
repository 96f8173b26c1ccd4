/*
 * Carries a course set's prefix and name and makes them Parcelable, so they can be passed between
 * components. writeToParcel and the Parcel constructor must keep the same field order, prefix then
 * name, because the parcel stores no field names.
 */
package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A lecture course set: its api prefix and display name.
 */
public class KeCourseSet extends BaseData implements Parcelable {
    protected String prefix;
    protected String name;

    public KeCourseSet() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected KeCourseSet(Parcel in) {
        this.prefix = in.readString();
        this.name = in.readString();
    }

    public String getPrefix() {
        return prefix;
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
        dest.writeString(this.prefix);
        dest.writeString(this.name);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<KeCourseSet> CREATOR = new Creator<KeCourseSet>() {
        @Override
        public KeCourseSet createFromParcel(Parcel source) {
            return new KeCourseSet(source);
        }

        @Override
        public KeCourseSet[] newArray(int size) {
            return new KeCourseSet[size];
        }
    };
}
