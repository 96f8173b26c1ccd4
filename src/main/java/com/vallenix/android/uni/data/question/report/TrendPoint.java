package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;

/**
 * One point of a score trend line.
 */
public class TrendPoint extends BaseData {
    private double score;

    public double getScore() {
        return score;
    }
}
