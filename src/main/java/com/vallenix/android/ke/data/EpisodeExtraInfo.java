/*
 * Collects extra details for an episode's lecture: ids, title, code, teaching channel, episode
 * sets, enrollment status, chat group and QQ group data, exam season and flags for agreement and
 * user forms. teachChannel is returned as a raw int that can be checked against CHANNEL_ONLINE and
 * CHANNEL_OFFLINE; any other value matches neither. Setters exist for the identity fields and
 * enrollment status, while channel, groups, season, set list and form flags are read-only here.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.ExamSeason;
import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class EpisodeExtraInfo extends BaseData {
    /**
     * Values 1 and -1 match the two cases noted at teachChannel; a default-initialised object has
     * teachChannel 0, which equals neither constant.
     */
    public static final int CHANNEL_ONLINE = 1;
    public static final int CHANNEL_OFFLINE = -1;

    private long lectureId;
    private int courseId ;

    private String title;
    private String code;
    private boolean enabledTag;

    private int teachChannel; // 1:线上课, -1:线下课

    /**
     * Declared as ArrayList rather than List, and the getter hands out this same instance, so
     * changes made by a caller show up here.
     */
    private ArrayList<EpisodeSet> episodeSets;

    private int enrollStatus;
    /**
     * The flag and the id are separate fields; nothing here keeps imGroupId in step with
     * hasImGroup.
     */
    private boolean hasImGroup;
    private String imGroupId;
    private ExamSeason examSeason;
    private QqGroupEntity qqGroup;

    private boolean needAgreement;
    private boolean hasUserFormBeforeOrder;
    private boolean hasUserFormAfterOrder;

    public void setLectureId(long lectureId) {
        this.lectureId = lectureId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabledTag(boolean enabledTag) {
        this.enabledTag = enabledTag;
    }

    public int getTeachChannel() {
        return teachChannel;
    }

    public void setEnrollStatus(int enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public int getEnrollStatus() {
        return enrollStatus;
    }

    public boolean isHasImGroup() {
        return hasImGroup;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public ExamSeason getExamSeason() {
        return examSeason;
    }

    public long getLectureId() {
        return lectureId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public boolean isEnabledTag() {
        return enabledTag;
    }

    public ArrayList<EpisodeSet> getEpisodeSets() {
        return episodeSets;
    }

    public QqGroupEntity getQqGroup() {
        return qqGroup;
    }

    public boolean isNeedAgreement() {
        return needAgreement;
    }

    public boolean isHasUserFormBeforeOrder() {
        return hasUserFormBeforeOrder;
    }

    public boolean isHasUserFormAfterOrder() {
        return hasUserFormAfterOrder;
    }

    /**
     * Static nested holder for a QQ group id plus two key strings named for Android and iOS;
     * unlike the outer class it has a setter for every field.
     */
    public static class QqGroupEntity extends BaseData {
        private String qqGroupId;
        private String androidKey;
        private String iosKey;

        public void setQqGroupId(String qqGroupId) {
            this.qqGroupId = qqGroupId;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public void setIosKey(String iosKey) {
            this.iosKey = iosKey;
        }

        public String getQqGroupId() {
            return qqGroupId;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public String getIosKey() {
            return iosKey;
        }
    }
}
