/*
 * Describes one group-buying rule: an id, minimum and maximum group size, minimum payment and an
 * active time window. It can derive the rule's current status from the device clock. The status is
 * computed on each call and is never stored or parcelled. The id, sizes, fee and window travel in
 * a Parcel in a fixed order.
 */
package com.vallenix.android.business.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * 拼团规则 rule
 */
public class GrouponRule extends BaseData implements Parcelable {
    /**
     * These are the only values getStatus returns.
     */
    public static final int GROUPON_STATUS_AVAILABLE = 1; //可开团
    public static final int GROUPON_STATUS_PREPARED = 2;  //拼团未开始
    public static final int GROUPON_STATUS_EXPIRED = 3;   //拼团已过期

    private long id;
    private int minGroupCount; //拼团最小人数
    private int maxGroupCount; //拼团最大人数
    private float minGroupPayFee; //拼团支付的最小金额
    private long startTime; //拼团开启时间
    private long endTime; //拼团结束时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMinGroupCount() {
        return minGroupCount;
    }

    public void setMinGroupCount(int minGroupCount) {
        this.minGroupCount = minGroupCount;
    }

    public int getMaxGroupCount() {
        return maxGroupCount;
    }

    public void setMaxGroupCount(int maxGroupCount) {
        this.maxGroupCount = maxGroupCount;
    }

    public float getMinGroupPayFee() {
        return minGroupPayFee;
    }

    public void setMinGroupPayFee(float minGroupPayFee) {
        this.minGroupPayFee = minGroupPayFee;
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

    /**
     * Compares the current wall-clock milliseconds against the window, where startTime is
     * inclusive and endTime exclusive. With start 1000 and end 2000, now 500 gives PREPARED, 1500
     * gives AVAILABLE and 2000 gives EXPIRED. If endTime is at or before startTime the rule is
     * never AVAILABLE. With both times left at 0 it always reports EXPIRED.
     */
    public int getStatus() {
        long now = System.currentTimeMillis();
        if (now < startTime) {
            return GROUPON_STATUS_PREPARED;
        } else if (now < endTime) {
            return GROUPON_STATUS_AVAILABLE;
        } else {
            return GROUPON_STATUS_EXPIRED;
        }
    }

    public GrouponRule() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is long, two ints, float, two longs. The Parcel constructor must match it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.minGroupCount);
        dest.writeInt(this.maxGroupCount);
        dest.writeFloat(this.minGroupPayFee);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    protected GrouponRule(Parcel in) {
        this.id = in.readLong();
        this.minGroupCount = in.readInt();
        this.maxGroupCount = in.readInt();
        this.minGroupPayFee = in.readFloat();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public static final Parcelable.Creator<GrouponRule> CREATOR = new Parcelable.Creator<GrouponRule>() {
        @Override
        public GrouponRule createFromParcel(Parcel source) {
            return new GrouponRule(source);
        }

        @Override
        public GrouponRule[] newArray(int size) {
            return new GrouponRule[size];
        }
    };
}
