/*
 * Holds a user's standing within a jam's position: rank, number enrolled, highest and average
 * score, interview score, enroll mode and the enrolled position details. MkdsReportActivity
 * fetches it only for users outside the running jams whose jam has a non-zero enroll mode, then
 * passes it to MkdsReportFragment. Being Parcelable, it can be placed in fragment arguments or
 * saved state.
 */
package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class JamPositionReport extends BaseData implements Parcelable {
    private int courseId;
    private int jamId;
    private int userId;
    /**
     * positionId and jamEnrollPositionVO have no setters, so only deserialization or the Parcel
     * constructor fills them.
     */
    private long positionId;
    private JamEnrollPosition jamEnrollPositionVO;
    private int rank;   // 岗位排名
    private int total;  // 岗位人报名数
    /**
     * Scores are doubles and default to 0 when the source leaves them out.
     */
    private double highestScore;
    private double avgScore;
    private double interviewScore;
    private int enrollMode;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setJamId(int jamId) {
        this.jamId = jamId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setHighestScore(double highestScore) {
        this.highestScore = highestScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public void setInterviewScore(double interviewScore) {
        this.interviewScore = interviewScore;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getJamId() {
        return jamId;
    }

    public int getUserId() {
        return userId;
    }

    public long getPositionId() {
        return positionId;
    }

    public JamEnrollPosition getJamEnrollPositionVO() {
        return jamEnrollPositionVO;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }

    public double getHighestScore() {
        return highestScore;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public double getInterviewScore() {
        return interviewScore;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public JamPositionReport() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The 11 fields are written in a fixed order that the Parcel constructor must mirror; changing
     * one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeInt(this.jamId);
        dest.writeInt(this.userId);
        dest.writeLong(this.positionId);
        // The nested position is written with its class name and may be null, which reads back as
        // null.
        dest.writeParcelable(this.jamEnrollPositionVO, flags);
        dest.writeInt(this.rank);
        dest.writeInt(this.total);
        dest.writeDouble(this.highestScore);
        dest.writeDouble(this.avgScore);
        dest.writeDouble(this.interviewScore);
        dest.writeInt(this.enrollMode);
    }

    protected JamPositionReport(Parcel in) {
        this.courseId = in.readInt();
        this.jamId = in.readInt();
        this.userId = in.readInt();
        this.positionId = in.readLong();
        // Uses JamEnrollPosition's class loader, which that class's CREATOR needs to rebuild the
        // nested object and its metas.
        this.jamEnrollPositionVO = in.readParcelable(JamEnrollPosition.class.getClassLoader());
        this.rank = in.readInt();
        this.total = in.readInt();
        this.highestScore = in.readDouble();
        this.avgScore = in.readDouble();
        this.interviewScore = in.readDouble();
        this.enrollMode = in.readInt();
    }

    public static final Creator<JamPositionReport> CREATOR = new Creator<JamPositionReport>() {
        @Override
        public JamPositionReport createFromParcel(Parcel source) {
            return new JamPositionReport(source);
        }

        @Override
        public JamPositionReport[] newArray(int size) {
            return new JamPositionReport[size];
        }
    };
}
