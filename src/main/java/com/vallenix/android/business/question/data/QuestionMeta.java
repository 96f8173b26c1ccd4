package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;

/**
 * Answer statistics of one question: how many answered it, the correct ratio in percent and the
 * wrong answer given most often.
 */
public class QuestionMeta extends BaseData {
    private int id;
    private int totalCount;
    private double correctRatio;
    private Answer mostWrongAnswer;

    public int getId() {
        return id;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public Answer getMostWrongAnswer() {
        return mostWrongAnswer;
    }
}
