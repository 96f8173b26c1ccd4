/*
 * Holds one entry of the report history list: paper identity, the user's score, paper-wide score
 * statistics, timestamps and status. Two integer fields are turned into booleans. hasVideo is true
 * only for the value 1, and isSubmitted is true for any positive status.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.common.data.BaseData;

public class BriefReport extends BaseData {
    private String questionType;
    private String paperName;
    private double difficulty;
    private String source;
    private long createdTime;
    private double score;
    private int userId;
    private int exerciseId;
    private int paperId;
    private int status;
    private double paperAverageScore;
    private double paperScoreRank;
    private double paperScoreSigma;
    private double paperHighestScore;
    private long reviewTime;
    private int hasVideo;
    private int reportType;

    /**
     * Only exactly 1 counts here, whereas ExerciseReport.hasVideo accepts any positive value.
     */
    public boolean hasVideo() {
        return hasVideo == 1;
    }

    public int getUserId() {
        return userId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public double getScore() {
        return score;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public double getPaperScoreSigma() {
        return paperScoreSigma;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public int getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * For example, status 2 gives true, while 0 or any negative value gives false.
     */
    public boolean isSubmitted() {
        return status > 0;
    }
}
