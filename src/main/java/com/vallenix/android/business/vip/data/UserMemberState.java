/*
 * Describes a user's membership: a type code, membership flags, an expiry time, two draw flags,
 * and nested UniUser and InterviewRemarkCount objects. The count getters delegate to the nested
 * objects and return 0 when those are null. The parcel covers every field except
 * interviewRemarkCount, so an instance rebuilt from a parcel reports 0 remark count until
 * setInterviewRemarkCount is called.
 */
package com.vallenix.android.business.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UserMemberState extends BaseData implements Parcelable {

    /**
     * Possible memberType values; getMemberType returns the raw int for callers to compare with
     * these.
     */
    public static final int MEMBER_TYPE_ESSAY = 1;
    public static final int MEMBER_TYPE_XINGCE = 2;
    public static final int MEMBER_TYPE_GONGJI = 4;
    public static final int MEMBER_TYPE_INTERVIEW = 5;


    private int memberType;
    private boolean hasBeenMember;
    private boolean member;
    private long expireTime;
    private boolean hasDraw;
    private boolean canDraw;
    private UniUser uniUser;
    /**
     * Only setInterviewRemarkCount assigns this field, and writeToParcel does not write it.
     */
    private InterviewRemarkCount interviewRemarkCount;

    public boolean isMember() {
        return member;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setUniUser(UniUser uniUser) {
        this.uniUser = uniUser;
    }

    public int getInterviewRemarkCount() {
        // A null object yields 0, so callers cannot tell a missing count from a zero count.
        return interviewRemarkCount != null ? interviewRemarkCount.getInterviewRemarkCount() : 0;
    }

    public void setInterviewRemarkCount(InterviewRemarkCount interviewRemarkCount) {
        this.interviewRemarkCount = interviewRemarkCount;
    }

    public int getSingleCorrectCount() {
        return uniUser != null ? uniUser.getSingleCorrectCount() : 0;
    }

    public int getPdpgCorrectCount() {
        return uniUser != null ? uniUser.getPdpgCorrectCount() : 0;
    }

    /**
     * Returns UniUser's leftCount through getPaperCorrectCount, or 0 when uniUser is null.
     */
    public int getPaperCorrentCount() {
        return uniUser != null ? uniUser.getPaperCorrectCount() : 0;
    }

    public boolean isHasBeenMember() {
        return hasBeenMember;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isHasDraw() {
        return hasDraw;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberType);
        // The write order (memberType, hasDraw, canDraw, member, expireTime, hasBeenMember,
        // uniUser) differs from the field declaration order, and the parcel constructor reads in
        // this same order. Booleans are written as 1 or 0 bytes.
        dest.writeByte(this.hasDraw ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canDraw ? (byte) 1 : (byte) 0);
        dest.writeByte(this.member ? (byte) 1 : (byte) 0);
        dest.writeLong(this.expireTime);
        dest.writeByte(this.hasBeenMember ? (byte) 1 : (byte) 0);
        // A null uniUser is written as null and read back as null, after which the count getters
        // return 0.
        dest.writeParcelable(this.uniUser, flags);
    }

    public UserMemberState() {
    }

    protected UserMemberState(Parcel in) {
        this.memberType = in.readInt();
        this.hasDraw = in.readByte() != 0;
        this.canDraw = in.readByte() != 0;
        this.member = in.readByte() != 0;
        this.expireTime = in.readLong();
        this.hasBeenMember = in.readByte() != 0;
        // UniUser's class loader lets readParcelable load the class recorded in the parcel.
        this.uniUser = in.readParcelable(UniUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserMemberState> CREATOR = new Parcelable.Creator<UserMemberState>() {
        @Override
        public UserMemberState createFromParcel(Parcel source) {
            return new UserMemberState(source);
        }

        @Override
        public UserMemberState[] newArray(int size) {
            return new UserMemberState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
