/*
 * Pairs an interview score with a list of enrollment position entries and makes both Parcelable,
 * writing the score first and then the list.
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class JamEnrollPosition extends BaseData implements Parcelable {
    private double interviewScore;
    private List<JamEnrollPositionMeta> metas;
    public static final Creator<JamEnrollPosition> CREATOR;

    public double getInterviewScore() {
        return this.interviewScore;
    }

    public void setInterviewScore(double interviewScore) {
        this.interviewScore = interviewScore;
    }

    public List<JamEnrollPositionMeta> getMetas() {
        return this.metas;
    }

    public void setMetas(List<JamEnrollPositionMeta> metas) {
        this.metas = metas;
    }

    public JamEnrollPosition() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.interviewScore);
        // writeList stores each element with its type, and the reader passes
        // JamEnrollPositionMeta's class loader so those entries can be recreated. A null list
        // comes back as null.
        dest.writeList(this.metas);
    }

    protected JamEnrollPosition(Parcel in) {
        this.interviewScore = in.readDouble();
        this.metas = in.readArrayList(JamEnrollPositionMeta.class.getClassLoader());
    }

    static {
        CREATOR = new Creator<JamEnrollPosition>() {
            @Override
            public JamEnrollPosition createFromParcel(Parcel source) {
                return new JamEnrollPosition(source);
            }

            @Override
            public JamEnrollPosition[] newArray(int size) {
                return new JamEnrollPosition[size];
            }
        };
    }
}
