/*
 * Carries one string, type, across Android Parcels: writeToParcel writes it, and CREATOR rebuilds
 * the object through the protected Parcel constructor.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * An exercise module a course offers; type is e.g. smart, instant or giant.
 */
public class ExerciseModule extends BaseData implements Parcelable {
    protected String type;

    public ExerciseModule() {
    }

    /**
     * Reads the one string that writeToParcel wrote. A field added later must be written and read
     * in the same order on both sides.
     */
    protected ExerciseModule(Parcel in) {
        this.type = in.readString();
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    public static final Creator<ExerciseModule> CREATOR = new Creator<ExerciseModule>() {
        @Override
        public ExerciseModule createFromParcel(Parcel source) {
            return new ExerciseModule(source);
        }

        @Override
        public ExerciseModule[] newArray(int size) {
            return new ExerciseModule[size];
        }
    };
}
