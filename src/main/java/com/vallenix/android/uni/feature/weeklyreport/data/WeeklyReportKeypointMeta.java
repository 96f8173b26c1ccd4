package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Figures of all users for one keypoint of a weekly report, shown beside the user's own.
 */
public class WeeklyReportKeypointMeta extends BaseData {

    private int answerCount;
    private int correctCount;
    private double speed;

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getSpeed() {
        return speed;
    }
}
