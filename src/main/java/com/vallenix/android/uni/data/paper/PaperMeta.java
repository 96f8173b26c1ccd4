package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * Statistics of a paper: how many exercises were taken on it and its difficulty.
 */
public class PaperMeta extends BaseData {
    private int id;
    private int exerciseCount;
    private double difficulty;

    public int getId() {
        return id;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public double getDifficulty() {
        return difficulty;
    }
}
