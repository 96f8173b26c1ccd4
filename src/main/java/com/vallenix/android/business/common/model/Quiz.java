/*
 * Holds a quiz's id and name, offers the name as its description through getDesc, and can be
 * parcelled. writeToParcel writes the int id and then the name, and the Parcel constructor reads
 * them in that same order. Changing one without the other shifts the fields.
 */
package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * An exam (quiz) the user prepares for: id and name.
 */
public class Quiz extends BaseData implements Parcelable, unnamed.Describable {
    protected int id;
    protected String name;

    public Quiz() {
    }

    protected Quiz(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when the name was never set.
     */
    @Override
    public String getDesc() {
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
     * The framework needs this public static CREATOR to rebuild a Quiz from a parcel.
     */
    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel source) {
            return new Quiz(source);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };
}
