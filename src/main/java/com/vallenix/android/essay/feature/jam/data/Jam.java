/*
 * Holds one mock exam's details as parsed from the server, with getters and setters for most
 * fields and Parcelable support so a Jam can be passed between components. hasMemberReport turns
 * an int flag into a boolean. writeToParcel and the Parcel constructor walk the same seventeen
 * fields in the same order, and the round trip depends on that match.
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;

public class Jam extends BaseData implements Parcelable {
    private int id;
    /**
     * Start and end times are passed unchanged to DateUtils.formatDateRange by the report title
     * view.
     */
    private long startTime;
    private long endTime;
    private String desc;
    private String subject;
    private String jamDesc;
    private String jamDescWithLink;
    private String popTipText;
    private String awardDesc;
    private IdName jamLabel;
    private int fullMark;
    /**
     * This field has a getter but no setter in this class, so only the Parcel constructor here
     * assigns it.
     */
    private int enrollMode;
    private int headJamId;
    /**
     * gradeType has no accessor; it is only carried through the parcel.
     */
    private int gradeType;
    private String mobileDesc;
    private String enrollShareText;
    /**
     * memberReportFlag has no getter or setter and is exposed only through hasMemberReport.
     */
    private int memberReportFlag;
    /**
     * These are class-wide values assigned in the static block, not per-exam data.
     */
    public static long LATE_TIME;
    public static long PREVIEW_QUESTION_TIME;
    public static final Creator<Jam> CREATOR;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPopTipText() {
        return this.popTipText;
    }

    public void setPopTipText(String popTipText) {
        this.popTipText = popTipText;
    }

    public String getJamDesc() {
        return this.jamDesc;
    }

    public void setJamDesc(String jamDesc) {
        this.jamDesc = jamDesc;
    }

    public String getJamDescWithLink() {
        return this.jamDescWithLink;
    }

    public void setJamDescWithLink(String jamDescWithLink) {
        this.jamDescWithLink = jamDescWithLink;
    }

    public String getAwardDesc() {
        return this.awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getMobileDesc() {
        return this.mobileDesc;
    }

    public void setMobileDesc(String mobileDesc) {
        this.mobileDesc = mobileDesc;
    }

    public String getEnrollShareText() {
        return this.enrollShareText;
    }

    public void setEnrollShareText(String enrollShareText) {
        this.enrollShareText = enrollShareText;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public IdName getJamLabel() {
        return this.jamLabel;
    }

    public void setJamLabel(IdName jamLabel) {
        this.jamLabel = jamLabel;
    }

    public int getFullMark() {
        return this.fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public int getEnrollMode() {
        return this.enrollMode;
    }

    public int getHeadJamId() {
        return this.headJamId;
    }

    public void setHeadJamId(int headJamId) {
        this.headJamId = headJamId;
    }

    /**
     * Any positive flag counts; for example, 1 or 2 give true, while 0 or a negative value give
     * false.
     */
    public boolean hasMemberReport() {
        return this.memberReportFlag > 0;
    }

    public Jam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must mirror the Parcel constructor exactly; inserting or moving one
        // write without the matching read shifts every later value.
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.desc);
        dest.writeString(this.subject);
        dest.writeString(this.jamDesc);
        dest.writeString(this.jamDescWithLink);
        dest.writeString(this.popTipText);
        dest.writeString(this.awardDesc);
        // jamLabel is written as a nested Parcelable and may be null; the reader restores it with
        // IdName's class loader.
        dest.writeParcelable(this.jamLabel, flags);
        dest.writeInt(this.fullMark);
        dest.writeInt(this.enrollMode);
        dest.writeInt(this.headJamId);
        dest.writeInt(this.gradeType);
        dest.writeString(this.mobileDesc);
        dest.writeString(this.enrollShareText);
        dest.writeInt(this.memberReportFlag);
    }

    /**
     * Reads the fields in write order; CREATOR calls this to rebuild a Jam.
     */
    protected Jam(Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.desc = in.readString();
        this.subject = in.readString();
        this.jamDesc = in.readString();
        this.jamDescWithLink = in.readString();
        this.popTipText = in.readString();
        this.awardDesc = in.readString();
        this.jamLabel = (IdName) in.readParcelable(IdName.class.getClassLoader());
        this.fullMark = in.readInt();
        this.enrollMode = in.readInt();
        this.headJamId = in.readInt();
        this.gradeType = in.readInt();
        this.mobileDesc = in.readString();
        this.enrollShareText = in.readString();
        this.memberReportFlag = in.readInt();
    }

    static {
        LATE_TIME = 1800000L;
        PREVIEW_QUESTION_TIME = 300000L;
        // CREATOR is the static field Android looks up to recreate Jam instances and arrays from a
        // Parcel.
        CREATOR = new Creator<Jam>() {
            @Override
            public Jam createFromParcel(Parcel source) {
                return new Jam(source);
            }

            @Override
            public Jam[] newArray(int size) {
                return new Jam[size];
            }
        };
    }
}
