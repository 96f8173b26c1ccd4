/*
 * Holds one exam season record (id, course id, name and label id) and lets it pass between Android
 * components inside a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel gives values back by position, not by name.
 */
package com.vallenix.android.business.ke;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ExamSeason extends BaseData implements Parcelable {

    private int id;
    private int courseId;
    private String name;
    private int labelId;

    public int getLabelId() {
        return labelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, courseId, name, labelId must match the Parcel constructor. Swapping two
        // int writes would still read back without error, but the values would land in the wrong
        // fields.
        dest.writeInt(this.id);
        dest.writeInt(this.courseId);
        dest.writeString(this.name);
        dest.writeInt(this.labelId);
    }

    public ExamSeason() {
    }

    protected ExamSeason(Parcel in) {
        this.id = in.readInt();
        this.courseId = in.readInt();
        this.name = in.readString();
        this.labelId = in.readInt();
    }

    public static final Parcelable.Creator<ExamSeason> CREATOR = new Parcelable.Creator<ExamSeason>() {
        @Override
        public ExamSeason createFromParcel(Parcel source) {
            return new ExamSeason(source);
        }

        @Override
        public ExamSeason[] newArray(int size) {
            return new ExamSeason[size];
        }
    };
}
