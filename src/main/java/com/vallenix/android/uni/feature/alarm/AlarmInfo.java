/*
 * Holds one scheduled alarm: its id, trigger time, ring and enable switches, type, course prefix
 * and a free-form extra payload.
 */
package com.vallenix.android.uni.feature.alarm;

import com.vallenix.android.common.data.BaseData;

public class AlarmInfo extends BaseData {

    /**
     * Values for alarmType; the field itself accepts any int.
     */
    public static final int ALARM_TYPE_QUESTION = 1;
    public static final int ALARM_TYPE_LIVE = 2;
    public static final int ALARM_TYPE_JAM = 3;

    private int id;

    private long alarmTime;

    private boolean ring;

    private boolean enable;

    /**
     * AlarmLiveActivity parses this string as Episode JSON to show the episode name.
     */
    private String extraInfo;

    private int alarmType;

    private String coursePrefix;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public boolean isRing() {
        return ring;
    }

    public void setRing(boolean ring) {
        this.ring = ring;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getCoursePrefix() {
        return coursePrefix;
    }

    public void setCoursePrefix(String coursePrefix) {
        this.coursePrefix = coursePrefix;
    }
}
