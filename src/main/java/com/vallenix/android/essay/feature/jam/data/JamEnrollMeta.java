/*
 * Carries a user's enrollment summary for one mock exam, including an optional nested
 * JamEnrollPosition, and makes it Parcelable. Plain getters and setters cover the fields, except
 * getStatus, which reduces the stored status modulo 2000 and keeps the result. The parcel writer
 * and reader handle all nine fields in the same order.
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class JamEnrollMeta extends BaseData implements Parcelable {
    private int jamId;
    private String subject;
    private String timeInfo;
    private int enrollNumber;
    private int enrollMode;
    private int status;
    /**
     * This field is exposed through getJamEnrollPosition and setJamEnrollPosition.
     */
    private JamEnrollPosition jamEnrollPositionVO;
    @Deprecated
    private long dt;
    private long nextTime;
    public static final Creator<JamEnrollMeta> CREATOR;

    public int getJamId() {
        return this.jamId;
    }

    public void setJamId(int jamId) {
        this.jamId = jamId;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTimeInfo() {
        return this.timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public int getEnrollNumber() {
        return this.enrollNumber;
    }

    public void setEnrollNumber(int enrollNumber) {
        this.enrollNumber = enrollNumber;
    }

    public int getEnrollMode() {
        return this.enrollMode;
    }

    public void setEnrollMode(int enrollMode) {
        this.enrollMode = enrollMode;
    }

    public int getStatus() {
        // Takes the remainder modulo 2000 and writes it back into status; for example, 2003
        // becomes 3 and later calls keep returning 3. A negative status stays negative, so -2001
        // gives -1. Because the field changes, a parcel written after a get carries the reduced
        // value.
        return this.status %= 2000;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public JamEnrollPosition getJamEnrollPosition() {
        return this.jamEnrollPositionVO;
    }

    public void setJamEnrollPosition(JamEnrollPosition jamEnrollPosition) {
        this.jamEnrollPositionVO = jamEnrollPosition;
    }

    @Deprecated
    public void setDeltaTime(long dt) {
        this.dt = dt;
    }

    @Deprecated
    public long getDeltaTime() {
        return this.dt;
    }

    public long getNextTime() {
        return this.nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public JamEnrollMeta() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.jamId);
        dest.writeString(this.subject);
        dest.writeString(this.timeInfo);
        dest.writeInt(this.enrollNumber);
        dest.writeInt(this.enrollMode);
        dest.writeInt(this.status);
        // Nested position data is parceled as a Parcelable and read back with JamEnrollPosition's
        // class loader.
        dest.writeParcelable(this.jamEnrollPositionVO, flags);
        dest.writeLong(this.dt);
        dest.writeLong(this.nextTime);
    }

    protected JamEnrollMeta(Parcel in) {
        this.jamId = in.readInt();
        this.subject = in.readString();
        this.timeInfo = in.readString();
        this.enrollNumber = in.readInt();
        this.enrollMode = in.readInt();
        this.status = in.readInt();
        this.jamEnrollPositionVO = (JamEnrollPosition) in.readParcelable(JamEnrollPosition.class.getClassLoader());
        this.dt = in.readLong();
        this.nextTime = in.readLong();
    }

    static {
        CREATOR = new Creator<JamEnrollMeta>() {
            @Override
            public JamEnrollMeta createFromParcel(Parcel source) {
                return new JamEnrollMeta(source);
            }

            @Override
            public JamEnrollMeta[] newArray(int size) {
                return new JamEnrollMeta[size];
            }
        };
    }
}
