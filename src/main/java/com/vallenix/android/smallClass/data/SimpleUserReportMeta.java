/*
 * Holds ranking and score-distribution figures shared across users: best and average forecast
 * score, maximum question count, user total, two rank positions, sigma and full mark. The fields
 * are protected so SimpleUserReport can read them directly in its has* checks. set copies every
 * field from another instance, and only some fields have individual setters.
 */
package com.vallenix.android.smallClass.data;

import com.vallenix.android.common.data.BaseData;

public class SimpleUserReportMeta extends BaseData{
    protected int userId;
    protected double maxForecastScore;
    protected double avgForecastScore;
    protected int maxQuestionCount;
    protected int totalUserCount;
    /**
     * Read directly by SimpleUserReport.hasScoreRankIndex, where any value of zero or below means
     * no rank. It has no setter and changes only through set or parsing, as countRankIndex does.
     */
    protected int scoreRankIndex;
    protected int countRankIndex;
    protected double sigma;
    protected int fullMark;
    /**
     * An explicit no-argument constructor that leaves every field at zero until set, a setter or
     * parsing fills it.
     */
    public SimpleUserReportMeta() {
    }
    /**
     * Copies all nine fields through other's getters. Every field is a primitive, so later changes
     * to other do not affect this object. A null argument throws NullPointerException. Passing a
     * SimpleUserReport copies only these meta fields.
     */
    public void set(SimpleUserReportMeta other) {
        userId = other.getUserId();
        maxForecastScore = other.getMaxForecastScore();
        avgForecastScore = other.getAvgForecastScore();
        maxQuestionCount = other.getMaxQuestionCount();
        totalUserCount = other.getTotalUserCount();
        scoreRankIndex = other.getScoreRankIndex();
        countRankIndex = other.getCountRankIndex();
        sigma = other.getSigma();
        fullMark = other.getFullMark();
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public double getMaxForecastScore() {
        return maxForecastScore;
    }
    public double getAvgForecastScore() {
        return avgForecastScore;
    }
    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }
    public int getTotalUserCount() {
        return totalUserCount;
    }
    public int getScoreRankIndex() {
        return scoreRankIndex;
    }
    public int getCountRankIndex() {
        return countRankIndex;
    }
    public double getSigma() {
        return sigma;
    }
    public int getFullMark() {
        return fullMark;
    }
    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }
    public void setMaxForecastScore(double maxForecastScore) {
        this.maxForecastScore = maxForecastScore;
    }
    public void setAvgForecastScore(double avgForecastScore) {
        this.avgForecastScore = avgForecastScore;
    }
    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

}
