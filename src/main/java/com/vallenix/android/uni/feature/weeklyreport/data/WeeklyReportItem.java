package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One week's report. week is the yyyyMMdd date of the report; meta holds the figures of all users
 * of the same quiz for that week.
 */
public class WeeklyReportItem extends BaseData {

    private int week;
    private int quizId;
    private double score;
    private int rankIndex;
    private int answerCount;
    private int correctCount;
    private double avgSpeed;
    private WeeklyReportKeypoint[] keypoints;
    private Meta meta;

    public int getWeek() {
        return week;
    }

    public int getQuizId() {
        return quizId;
    }

    public double getScore() {
        return score;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * Never null: a report without keypoints gives an empty array.
     */
    public WeeklyReportKeypoint[] getKeypoints() {
        return keypoints == null ? new WeeklyReportKeypoint[0] : keypoints;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * Totals of all users of the quiz for the week.
     */
    public static class Meta extends BaseData {

        private int userCount;
        private int answerCount;
        private int correctCount;
        private double avgSpeed;

        public int getUserCount() {
            return userCount;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public double getAvgSpeed() {
            return avgSpeed;
        }
    }
}
