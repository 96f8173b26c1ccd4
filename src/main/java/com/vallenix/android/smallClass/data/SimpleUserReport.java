/*
 * A user's practice report that adds personal figures to the shared ranking data from
 * SimpleUserReportMeta. The has* methods combine an inherited rank field with this object's own
 * values, treating a negative score or a zero count as missing. setForecastScore is the only
 * setter, so changing the score can switch both hasForecastScore and hasScoreRankIndex.
 */
package com.vallenix.android.smallClass.data;

import com.vallenix.android.uni.data.question.report.TrendPoint;

public class SimpleUserReport extends SimpleUserReportMeta {
    private int exerciseId;
    private long updatedTime;
    private int exerciseDay;
    private double forecastScore;
    private int answerCount;
    private int exerciseCount;
    private int correctCount;
    private int exerciseTime;
    private double lastYearMaxScore;
    private int lastYearMaxQuestionCount;
    private String lastYearText;
    private TrendPoint[] trends;
    private String shareId;

    /**
     * Both conditions must hold. For example, scoreRankIndex 3 with forecastScore -1 gives false,
     * and scoreRankIndex 3 with forecastScore 0 gives true.
     */
    public boolean hasScoreRankIndex() {
        return scoreRankIndex > 0 && hasForecastScore();
    }

    /**
     * A positive rank is ignored when the answer count is 0. For example, countRankIndex 5 with
     * answerCount 0 returns false.
     */
    public boolean hasCountRankIndex() {
        return countRankIndex > 0 && getAnswerCount() > 0;
    }

    /**
     * Zero counts as a real score; only negative values read as no score.
     */
    public boolean hasForecastScore() {
        return forecastScore >= 0;
    }

    /**
     * Checks the inherited maxForecastScore with the same rule: zero and above counts, negative
     * does not.
     */
    public boolean hasMaxForecastScore() {
        return maxForecastScore >= 0;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getExerciseDay() {
        return exerciseDay;
    }

    public double getForecastScore() {
        return forecastScore;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public String getShareId() {
        return shareId;
    }

    public double getLastYearMaxScore() {
        return lastYearMaxScore;
    }

    public int getLastYearMaxQuestionCount() {
        return lastYearMaxQuestionCount;
    }

    public String getLastYearText() {
        return lastYearText;
    }

    public void setForecastScore(double forecastScore) {
        this.forecastScore = forecastScore;
    }
}
