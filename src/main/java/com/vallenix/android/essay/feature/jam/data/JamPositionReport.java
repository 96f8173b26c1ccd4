/*
 * Holds a user's ranking for one mock exam within a position: rank and total, highest and average
 * scores, an interview score, the enroll mode and the nested enrollment position. The nested
 * position is filled by Gson from the JSON key jamEnrollPositionVO. The parcel writer and reader
 * cover all eleven fields in one fixed order.
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class JamPositionReport extends BaseData implements Parcelable {
    /**
     * These name enroll mode values 0 to 3; setEnrollMode stores any int as given without
     * comparing it to them.
     */
    public static final int ENROLL_MODE_NO = 0;
    public static final int ENROLL_MODE_CATEGORY = 1;
    public static final int ENROLL_MODE_DETAIL = 2;
    public static final int ENROLL_MODE_SELECT = 3;
    private int courseId;
    private long jamId;
    private long userId;
    private long positionId;
    /**
     * Gson fills this field from the JSON key jamEnrollPositionVO rather than from the field name;
     * this class gives it a getter but no setter.
     */
    @SerializedName("jamEnrollPositionVO")
    private JamEnrollPosition jamEnrollPosition;
    private int rank;
    private int total;
    private double highestScore;
    private double avgScore;
    private double interviewScore;
    private int enrollMode;
    public static final Creator<JamPositionReport> CREATOR;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setJamId(long jamId) {
        this.jamId = jamId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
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
        return this.courseId;
    }

    public long getJamId() {
        return this.jamId;
    }

    public long getUserId() {
        return this.userId;
    }

    public long getPositionId() {
        return this.positionId;
    }

    public JamEnrollPosition getJamEnrollPosition() {
        return this.jamEnrollPosition;
    }

    public int getRank() {
        return this.rank;
    }

    public int getTotal() {
        return this.total;
    }

    public double getHighestScore() {
        return this.highestScore;
    }

    public double getAvgScore() {
        return this.avgScore;
    }

    public double getInterviewScore() {
        return this.interviewScore;
    }

    public int getEnrollMode() {
        return this.enrollMode;
    }

    public JamPositionReport() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. jamId, userId and positionId are
        // longs while courseId is an int, so a read of the wrong type would also misalign every
        // later field.
        dest.writeInt(this.courseId);
        dest.writeLong(this.jamId);
        dest.writeLong(this.userId);
        dest.writeLong(this.positionId);
        // The nested position may be null; it is rebuilt with JamEnrollPosition's class loader.
        dest.writeParcelable(this.jamEnrollPosition, flags);
        dest.writeInt(this.rank);
        dest.writeInt(this.total);
        dest.writeDouble(this.highestScore);
        dest.writeDouble(this.avgScore);
        dest.writeDouble(this.interviewScore);
        dest.writeInt(this.enrollMode);
    }

    protected JamPositionReport(Parcel in) {
        this.courseId = in.readInt();
        this.jamId = in.readLong();
        this.userId = in.readLong();
        this.positionId = in.readLong();
        this.jamEnrollPosition = (JamEnrollPosition) in.readParcelable(JamEnrollPosition.class.getClassLoader());
        this.rank = in.readInt();
        this.total = in.readInt();
        this.highestScore = in.readDouble();
        this.avgScore = in.readDouble();
        this.interviewScore = in.readDouble();
        this.enrollMode = in.readInt();
    }

    static {
        // CREATOR is the static field Android looks up to rebuild reports and report arrays from a
        // Parcel.
        CREATOR = new Creator<JamPositionReport>() {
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
}
