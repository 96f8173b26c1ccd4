/*
 * Holds a question bank course and parcels its id, name and prefix in that order; the parcel
 * constructor reads them back in the same order.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A question bank course: id, display name and api prefix.
 */
public class Course extends BaseData implements Parcelable {
    protected int id;
    protected String name;
    protected String prefix;

    public Course() {
    }

    protected Course(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.prefix = in.readString();
    }

    public int getId() {
        return id;
    }

    /**
     * Id and name can change after loading, but prefix has no setter and keeps the value it was
     * built or parceled with.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.prefix);
    }

    /**
     * Android rebuilds Course objects and arrays from a parcel through this creator.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
