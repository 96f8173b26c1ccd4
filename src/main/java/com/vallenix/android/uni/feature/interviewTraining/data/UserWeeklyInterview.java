package com.vallenix.android.uni.feature.interviewTraining.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A training week as seen by the user: its span, the enroll limit (0 means unlimited), how often
 * the user has enrolled, and the daily interviews grouped by time slot.
 */
public class UserWeeklyInterview extends BaseData {

    private long id;
    private long startTime;
    private long endTime;
    private int totalAttendNum;
    private int enrollLimit;
    private int enrolledCount;
    private List<UserDailyInterviewGroup> dailyInterviewGroups;

    public long getId() {
        return id;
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

    public int getEnrollLimit() {
        return enrollLimit;
    }

    public int getEnrolledCount() {
        return enrolledCount;
    }

    public List<UserDailyInterviewGroup> getDailyInterviewGroups() {
        return dailyInterviewGroups;
    }

    /**
     * One time slot of the week (the span of its first day) with the interviews held in it on
     * the different days.
     */
    public static class UserDailyInterviewGroup extends BaseData {

        private long startTime;
        private long endTime;
        private List<UserDailyInterview> dailyInterviews;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<UserDailyInterview> getDailyInterviews() {
            return dailyInterviews;
        }
    }
}
