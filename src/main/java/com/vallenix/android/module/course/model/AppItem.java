/*
 * Holds one app entry: a CourseSet, a KeCourseSet and an icon string. It is filled from JSON and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order (courseSet, keCourseSet, icon), because a Parcel is read
 * back by position. A new field has to go at the same spot in both.
 */
package com.vallenix.android.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class AppItem extends BaseData implements Parcelable {
    private CourseSet courseSet;
    /**
     * The JSON key liveConfigItem is mapped to this field.
     */
    @SerializedName("liveConfigItem")
    private KeCourseSet keCourseSet;
    private String icon;

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both nested objects are written as Parcelables, so reading each one back needs its own
        // class loader.
        dest.writeParcelable(this.courseSet, flags);
        dest.writeParcelable(this.keCourseSet, flags);
        dest.writeString(this.icon);
    }

    public AppItem() {
    }

    protected AppItem(Parcel in) {
        this.courseSet = in.readParcelable(CourseSet.class.getClassLoader());
        this.keCourseSet = in.readParcelable(KeCourseSet.class.getClassLoader());
        this.icon = in.readString();
    }

    /**
     * Android looks up CREATOR to rebuild an AppItem from a Parcel; newArray only allocates the
     * typed array.
     */
    public static final Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel source) {
            return new AppItem(source);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
