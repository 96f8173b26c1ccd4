/*
 * Extends BaseEpisode with a current listener count, a course id and a live-room early-entry
 * interval, and keeps the subclass Parcelable. Superclass fields are written first and read first
 * through super(in), then the three ints follow as studentCount, courseId, enterRoomTimeInterval,
 * so both methods must keep that order. courseId and enterRoomTimeInterval have setters;
 * studentCount has none.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.BaseEpisode;

public class TeacherEpisode extends BaseEpisode {
    /**
     * 当前在听人数
     */
    private int studentCount;

    private int courseId;

    /**
     * 直播间提前入场时间
     */
    private int enterRoomTimeInterval;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setEnterRoomTimeInterval(int enterRoomTimeInterval) {
        this.enterRoomTimeInterval = enterRoomTimeInterval;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getEnterRoomTimeInterval() {
        return enterRoomTimeInterval;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come before this class's ints, matching the super(in) call in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.studentCount);
        dest.writeInt(this.courseId);
        dest.writeInt(this.enterRoomTimeInterval);
    }

    public TeacherEpisode() {
    }

    protected TeacherEpisode(Parcel in) {
        super(in);
        this.studentCount = in.readInt();
        this.courseId = in.readInt();
        this.enterRoomTimeInterval = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TeacherEpisode> CREATOR = new Parcelable.Creator<TeacherEpisode>() {
        @Override
        public TeacherEpisode createFromParcel(Parcel source) {
            return new TeacherEpisode(source);
        }

        @Override
        public TeacherEpisode[] newArray(int size) {
            return new TeacherEpisode[size];
        }
    };
}
