/*
 * Pairs an image resource id with its url and carries both across Android Parcels;
 * InterviewQATeacherCorrection keeps a list of these. Either string may be null.
 */
package com.vallenix.android.module.interview_qa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class InterviewQAImageMeta extends BaseData implements Parcelable {

    private String recourseId;
    private String url;

    public String getRecourseId() {
        return recourseId;
    }

    public String getUrl() {
        return url;
    }

    public InterviewQAImageMeta() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recourseId);
        dest.writeString(this.url);
    }

    /**
     * Reads the id first and the url second, the order writeToParcel writes them; swapping one
     * side alone would swap the two values.
     */
    protected InterviewQAImageMeta(Parcel in) {
        this.recourseId = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InterviewQAImageMeta> CREATOR = new Creator<InterviewQAImageMeta>() {
        @Override
        public InterviewQAImageMeta createFromParcel(Parcel source) {
            return new InterviewQAImageMeta(source);
        }

        @Override
        public InterviewQAImageMeta[] newArray(int size) {
            return new InterviewQAImageMeta[size];
        }
    };

}
