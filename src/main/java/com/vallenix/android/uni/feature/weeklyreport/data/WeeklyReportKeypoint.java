package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's answers of one week in one keypoint, with the figures of all users in meta.
 */
public class WeeklyReportKeypoint extends BaseData {

    private int id;
    private String name;
    private int answerCount;
    private int correctCount;
    private double speed;
    private WeeklyReportKeypointMeta meta;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getSpeed() {
        return speed;
    }

    public WeeklyReportKeypointMeta getMeta() {
        return meta;
    }
}
