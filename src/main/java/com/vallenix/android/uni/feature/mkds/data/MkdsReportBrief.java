package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;

/**
 * Summary of the user's result in one mock exam. A score of -1 means no score yet.
 */
public class MkdsReportBrief extends BaseData {
    private long id;
    private int courseId;
    private String subject;
    private IdName jamLabel;
    private long startTime;
    private double score;
    private double avgScore;
    private double fullMark;
    private double scoreRank;
    private double difficulty;
    private int totalUser;
    private boolean hasWaiting;

    public long getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSubject() {
        return subject;
    }

    public IdName getJamLabel() {
        return jamLabel;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public double getFullMark() {
        return fullMark;
    }

    /**
     * Share of participants the user beat, 0 to 1.
     */
    public double getScoreRank() {
        return scoreRank;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public int getTotalUser() {
        return totalUser;
    }

    /**
     * True while the report is waiting for the exam to end.
     */
    public boolean isHasWaiting() {
        return hasWaiting;
    }

    public void setHasWaiting(boolean hasWaiting) {
        this.hasWaiting = hasWaiting;
    }
}
