/*
 * Holds one running jam as read from JSON: an id, a status code under key "s" and a time delta
 * under key "dt". The class is Parcelable so that it can be passed between Android components. The
 * constants are the status values that other code compares against getStatus().
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class RunningJam extends BaseData implements android.os.Parcelable {
    private long id;
    @SerializedName("s")
    private int status;
    @SerializedName("dt")
    private long deltaTime;

    // 未报名且在报名截止前
    public static final int STATUS_ENROLL_UNDERWAY_NOT_ENROLLED = 10;

    // 已报名
    public static final int STATUS_ENROLLED = 11;

    // 已报名，数据可加载
    public static final int STATUS_LOAD_DATA_ENABLE = 12;

    // 可提前进入考试
    public static final int STATUS_ENTER_EXAM_AHEAD = 13;

    // 考试进行中
    public static final int STATUS_EXAM_IN_PROGRESS = 20;

    // 进入考试过期
    public static final int STATUS_ENTER_EXAM_EXPIRED = 21;

    // 已提交
    public static final int STATUS_SUBMITTED = 22;

    // 已过报名结束时刻，未报名
    public static final int STATUS_ENROLL_END_NOT_ENROLLED = 14;

    // UnionJam 等待报告
    public static final int STATUS_UNIONJAM_WAITING_REPORT = 51;

    // 提前查看报告
    public static final int STATUS_VIEW_REPORT_AHEAD = 1022;

    public long getId() {
        return id;
    }

    public int getStatus() {
        // The raw value is reduced modulo 2000 before it is returned. For example, a stored 2012
        // comes back as 12, which is STATUS_LOAD_DATA_ENABLE, and 1022 stays 1022.
        return status % 2000;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, status, deltaTime) must match the read order in the Parcel
        // constructor. The raw status is written, so the modulo is applied again after
        // unparcelling.
        dest.writeLong(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.deltaTime);
    }

    public RunningJam() {
    }

    protected RunningJam(Parcel in) {
        this.id = in.readLong();
        this.status = in.readInt();
        this.deltaTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RunningJam> CREATOR = new Parcelable.Creator<RunningJam>() {
        @Override
        public RunningJam createFromParcel(Parcel source) {
            return new RunningJam(source);
        }

        @Override
        public RunningJam[] newArray(int size) {
            return new RunningJam[size];
        }
    };
}
