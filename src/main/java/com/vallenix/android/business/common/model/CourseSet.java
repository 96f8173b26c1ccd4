/*
 * Holds one course set's id, ordering, display texts, flags and member course ids, filled through
 * setters and passed between Android components as a Parcelable. Identity rests on the id alone:
 * equals and hashCode ignore every other field. writeToParcel and the Parcel constructor must
 * write and read fields in the same order, and the framework rebuilds instances through CREATOR.
 * Describable exposes the name as the description.
 */
package com.vallenix.android.business.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

import unnamed.Describable;

public class CourseSet extends BaseData implements Parcelable, Describable {
    // 行测
    public final static int XINGCE_COURSE_SET_ID = 1;
    // 申论
    public final static int SHENLUN_COURSE_SET_ID = 2;
    // 事业单位
    public final static int SYDW_COURSE_SET_ID = 100;

    /**
     * A negative value, outside the range of the positive ids above.
     */
    public final static int ILLEGAL_COURSE_SET_ID = -1;

    /**
     * Android looks up this static CREATOR by name when unparcelling; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<CourseSet> CREATOR = new Creator<CourseSet>() {
        @Override
        public CourseSet createFromParcel(Parcel source) {
            return new CourseSet(source);
        }

        @Override
        public CourseSet[] newArray(int size) {
            return new CourseSet[size];
        }
    };

    // 业务参数
    private int id;
    private int ordinal;
    // 基本属性
    private String name;
    private String prefix;
    /**
     * Stored and parcelled as a 32-bit int.
     */
    private int createdTime;
    private String welcomeDialogDesc;
    private String homeBottomDesc;
    private boolean free;
    private boolean hideWeb;
    private String mobileDownloadDesc;
    private int forumId;
    private String weiboId;// 微博id
    private boolean multiQuiz;
    private boolean multiCourse;// 是否是多科目课程集合
    /**
     * May be null; isMultiCourse treats null like a list with a single entry.
     */
    private List<Integer> courseIds;


    public void setId(int id) {
        this.id = id;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWelcomeDialogDesc(String welcomeDialogDesc) {
        this.welcomeDialogDesc = welcomeDialogDesc;
    }

    public void setHomeBottomDesc(String homeBottomDesc) {
        this.homeBottomDesc = homeBottomDesc;
    }

    public void setMobileDownloadDesc(String mobileDownloadDesc) {
        this.mobileDownloadDesc = mobileDownloadDesc;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setHideWeb(boolean hideWeb) {
        this.hideWeb = hideWeb;
    }

    public void setMultiQuiz(boolean multiQuiz) {
        this.multiQuiz = multiQuiz;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public void setCourseIds(List<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    public boolean isMultiCourse() {
        // True when the flag is set or when more than one course id is listed; with the flag
        // false, ids [3, 7] give true, while null or [3] give false.
        return multiCourse || (courseIds != null && courseIds.size() > 1);
    }

    public void setMultiCourse(boolean multiCourse) {
        this.multiCourse = multiCourse;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getName() {
        return name;
    }

    public String getWelcomeDialogDesc() {
        return welcomeDialogDesc;
    }

    public String getHomeBottomDesc() {
        return homeBottomDesc;
    }

    public String getMobileDownloadDesc() {
        return mobileDownloadDesc;
    }

    public boolean getFree() {
        return free;
    }

    public boolean getHideWeb() {
        return hideWeb;
    }

    /**
     * getMultiQuiz and isMultiQuiz both return the same field.
     */
    public boolean getMultiQuiz() {
        return multiQuiz;
    }

    public boolean isMultiQuiz() {
        return multiQuiz;
    }

    public int getForumId() {
        return forumId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public List<Integer> getCourseIds() {
        return courseIds;
    }

    @Override
    public boolean equals(Object o) {
        // null and non-CourseSet arguments are unequal; a subclass instance is compared by id as
        // well.
        if (o == null) {
            return false;
        }

        if ((o instanceof CourseSet) == false) {
            return false;
        }

        // Two sets with the same id are equal even when their names or flags differ, which keeps
        // equals consistent with hashCode.
        return id == ((CourseSet) o).getId();
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so equal ids always give equal hashes.
        return id;
    }
    // --------------- impl: Describable
    @Override
    public String getDesc() {
        // The description is the name, so it stays null until setName runs or a parcel supplies
        // one.
        return name;
    }

    // -------- impl: Parcelable
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor reads the same sequence,
        // so adding, removing or reordering a write without the matching read shifts every later
        // value.
        dest.writeInt(this.id);
        dest.writeString(this.prefix);
        dest.writeInt(this.createdTime);
        dest.writeString(this.name);
        dest.writeString(this.welcomeDialogDesc);
        dest.writeString(this.homeBottomDesc);
        dest.writeString(this.mobileDownloadDesc);
        // Each boolean takes one byte, 1 or 0; on reading, any non-zero byte means true.
        dest.writeByte(this.free ? (byte)1 : 0);
        dest.writeByte(this.hideWeb ? (byte)1 : 0);
        dest.writeByte(this.multiQuiz ? (byte)1 : 0);
        dest.writeByte(this.multiCourse ? (byte)1 : 0);
        dest.writeInt(this.forumId);
        dest.writeString(this.weiboId);
        dest.writeInt(this.ordinal);

        // writeList on a null list writes a length of -1, and readList then adds nothing, so a
        // null courseIds comes back as an empty list.
        dest.writeList(this.courseIds);
    }

    /**
     * No-argument constructor; every field keeps its Java default until a setter runs.
     */
    public CourseSet() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected CourseSet(Parcel in) {
        this.id = in.readInt();
        this.prefix = in.readString();
        this.createdTime = in.readInt();
        this.name = in.readString();
        this.welcomeDialogDesc = in.readString();
        this.homeBottomDesc = in.readString();
        this.mobileDownloadDesc = in.readString();
        this.free = in.readByte() != 0;
        this.hideWeb = in.readByte() != 0;
        this.multiQuiz = in.readByte() != 0;
        this.multiCourse = in.readByte() != 0;
        this.forumId = in.readInt();
        this.weiboId = in.readString();
        this.ordinal = in.readInt();
        // A fresh list is created first because readList appends into an existing list; Integer's
        // class loader is enough for the boxed ids.
        this.courseIds = new ArrayList<>();
        in.readList(courseIds, Integer.class.getClassLoader());
    }
}
