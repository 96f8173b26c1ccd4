package com.vallenix.android.uni.data.sikao;

import com.vallenix.android.common.data.BaseData;

/**
 * Progress of one practice round on a keypoint: its question count and the answers given.
 */
public class ProgressReport extends BaseData {
    private int count;
    private int answerCount;
    private int correctCount;

    public int getCount() {
        return count;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }
}
