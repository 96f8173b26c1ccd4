package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;

/**
 * Figures of all users who answered the same paper: the average score and the user's rank
 * (as a share of those users).
 */
public class ReportMeta extends BaseData {

    private double paperAverageScore;
    private double paperScoreRank;

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }
}
