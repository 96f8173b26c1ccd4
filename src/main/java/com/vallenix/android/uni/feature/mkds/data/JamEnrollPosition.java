/*
 * Carries an interview score and a list of position metas for an enrollment, and is Parcelable so
 * it can ride inside other parcels such as JamPositionReport.
 */
package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class JamEnrollPosition extends BaseData implements Parcelable {

    private double interviewScore;
    private List<JamEnrollPositionMeta> metas;

    public double getInterviewScore() {
        return interviewScore;
    }

    public void setInterviewScore(double interviewScore) {
        this.interviewScore = interviewScore;
    }

    public List<JamEnrollPositionMeta> getMetas() {
        return metas;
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
        // writeList stores each meta with its class name; a null list is written as a marker and
        // read back as null.
        dest.writeList(this.metas);
    }

    protected JamEnrollPosition(Parcel in) {
        this.interviewScore = in.readDouble();
        // readArrayList uses the meta class loader to rebuild the Parcelable elements, so the list
        // comes back as an ArrayList of new objects.
        this.metas = in.readArrayList(JamEnrollPositionMeta.class.getClassLoader());
    }

    public static final Creator<JamEnrollPosition> CREATOR = new Creator<JamEnrollPosition>() {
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
