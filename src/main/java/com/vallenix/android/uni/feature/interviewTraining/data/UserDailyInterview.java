/*
 * A parcelable view of one daily interview for the current user, with its time window, enrollment
 * counts, room count and a type marking it live or upcoming. Most fields only have getters, so
 * JSON parsing or the Parcel constructor sets them. Only hasEnrolled, leftEnrollCount and type can
 * be changed afterwards.
 */
package com.vallenix.android.uni.feature.interviewTraining.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UserDailyInterview extends BaseData implements Parcelable {

    /**
     * Possible values of type. A freshly built instance has type 0, which equals TYPE_ILLEGAL
     * until setType or parsing sets a value.
     */
    public static final int TYPE_ILLEGAL = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_UPCOMING = 2;


    private long id;
    private String title;
    private long startTime;
    private long endTime;
    private boolean hasEnrolled;
    private int enrollLimit;
    private int leftEnrollCount;
    private int inRoomCount;
    private int type;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setHasEnrolled(boolean hasEnrolled) {
        this.hasEnrolled = hasEnrolled;
    }

    public boolean isHasEnrolled() {
        return hasEnrolled;
    }

    public int getEnrollLimit() {
        return enrollLimit;
    }

    public void setLeftEnrollCount(int leftEnrollCount) {
        this.leftEnrollCount = leftEnrollCount;
    }

    public int getLeftEnrollCount() {
        return leftEnrollCount;
    }

    public int getInRoomCount() {
        return inRoomCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public UserDailyInterview() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; a mismatch silently shifts
     * every later value.
     */
    protected UserDailyInterview(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.hasEnrolled = in.readByte() != 0;
        this.enrollLimit = in.readInt();
        this.leftEnrollCount = in.readInt();
        this.inRoomCount = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Lets Android recreate instances from a Parcel; newArray returns an array of nulls of the
     * given size.
     */
    public static final Creator<UserDailyInterview> CREATOR = new Creator<UserDailyInterview>() {
        @Override
        public UserDailyInterview createFromParcel(Parcel source) {
            return new UserDailyInterview(source);
        }

        @Override
        public UserDailyInterview[] newArray(int size) {
            return new UserDailyInterview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order mirrors the Parcel constructor, with hasEnrolled sent as a byte, 1 or 0.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.hasEnrolled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.enrollLimit);
        dest.writeInt(this.leftEnrollCount);
        dest.writeInt(this.inRoomCount);
        dest.writeInt(this.type);
    }
}
