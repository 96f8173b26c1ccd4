package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One week of interview training: its title, its time span (epoch millis) and how many users
 * enrolled in it.
 */
public class WeeklyInterviewSummary extends BaseData {

    private long id;
    private String title;
    private long startTime;
    private long endTime;
    private int totalAttendNum;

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

    public int getTotalAttendNum() {
        return totalAttendNum;
    }
}
