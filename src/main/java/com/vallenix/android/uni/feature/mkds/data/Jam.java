/*
 * Holds one mock exam session's schedule, texts, label and scoring settings, and works out its
 * current phase from a timestamp. getExamStatus compares a given time against startTime and
 * endTime, using a preview window before the start and a late window after it. The class is
 * Parcelable, so a Jam can travel between screens.
 */
package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;

public class Jam extends BaseData implements Parcelable {
    private int id;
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
     * Has no setter, so it is filled only by deserialization or by the Parcel constructor.
     */
    private int enrollMode;
    private int headJamId;
    private int gradeType;
    private String mobileDesc;
    private String enrollShareText;
    private String provinceName;
    private int memberReportFlag;
    /**
     * Thirty minutes in milliseconds: after this long past startTime the exam counts as not
     * enterable. Unlike the status codes it is not final.
     */
    public static long LATE_TIME = 30 * 60 * 1000;
    /**
     * Five minutes in milliseconds before startTime during which the status reports preview.
     */
    public static long PREVIEW_QUESTION_TIME = 5 * 60 * 1000;
    /**
     * Status codes returned by getExamStatus.
     */
    public static final int STATUS_EXAM_ENROLL = 1;
    public static final int STATUS_EXAM_START = 2;
    public static final int STATUS_EXAM_PREVIEW = 3;
    public static final int STATUS_EXAM_NOT_ENTER = 4;
    public static final int STATUS_EXAM_FINISH = 5;

    /**
     * Checks run in a fixed order, so passing endTime wins over being late. With start S and end
     * S+2h: S-10min gives ENROLL, S-3min PREVIEW, S-5min exactly ENROLL (strict comparison), S and
     * S+30min START, S+40min NOT_ENTER, and after S+2h FINISH; now equal to endTime is not yet
     * FINISH.
     */
    public int getExamStatus(long now) {
        if (now < startTime) {
            if (now > startTime - PREVIEW_QUESTION_TIME) {
                return STATUS_EXAM_PREVIEW;
            } else {
                return STATUS_EXAM_ENROLL;
            }
        } else if (now > endTime) {
            return STATUS_EXAM_FINISH;
        } else if (now > startTime + LATE_TIME) {
            return STATUS_EXAM_NOT_ENTER;
        } else {
            return STATUS_EXAM_START;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPopTipText() {
        return popTipText;
    }

    public void setPopTipText(String popTipText) {
        this.popTipText = popTipText;
    }

    public String getJamDesc() {
        return jamDesc;
    }

    public void setJamDesc(String jamDesc) {
        this.jamDesc = jamDesc;
    }

    public String getJamDescWithLink() {
        return jamDescWithLink;
    }

    public void setJamDescWithLink(String jamDescWithLink) {
        this.jamDescWithLink = jamDescWithLink;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public void setMobileDesc(String mobileDesc) {
        this.mobileDesc = mobileDesc;
    }

    public String getEnrollShareText() {
        return enrollShareText;
    }

    public void setEnrollShareText(String enrollShareText) {
        this.enrollShareText = enrollShareText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public IdName getJamLabel() {
        return jamLabel;
    }

    public void setJamLabel(IdName jamLabel) {
        this.jamLabel = jamLabel;
    }

    public int getFullMark() {
        return fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public int getEnrollMode() {
        return enrollMode;
    }

    public int getHeadJamId() {
        return headJamId;
    }

    public void setHeadJamId(int headJamId) {
        this.headJamId = headJamId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * True only for a positive flag; zero or negative means no member report.
     */
    public boolean hasMemberReport(){
        return this.memberReportFlag > 0;
    }

    public Jam() {
    }


    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All 18 fields are written in a fixed order that the Parcel constructor must read back in
     * exactly the same order; adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.desc);
        dest.writeString(this.subject);
        dest.writeString(this.jamDesc);
        dest.writeString(this.jamDescWithLink);
        dest.writeString(this.popTipText);
        dest.writeString(this.awardDesc);
        // The label is written with its class name and read back with IdName's class loader; a
        // null label round-trips as null.
        dest.writeParcelable(this.jamLabel, flags);
        dest.writeInt(this.fullMark);
        dest.writeInt(this.enrollMode);
        dest.writeInt(this.headJamId);
        dest.writeInt(this.gradeType);
        dest.writeString(this.mobileDesc);
        dest.writeString(this.enrollShareText);
        dest.writeString(this.provinceName);
        dest.writeInt(this.memberReportFlag);
    }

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
        this.jamLabel = in.readParcelable(IdName.class.getClassLoader());
        this.fullMark = in.readInt();
        this.enrollMode = in.readInt();
        this.headJamId = in.readInt();
        this.gradeType = in.readInt();
        this.mobileDesc = in.readString();
        this.enrollShareText = in.readString();
        this.provinceName = in.readString();
        this.memberReportFlag = in.readInt();
    }

    public static final Creator<Jam> CREATOR = new Creator<Jam>() {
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
