package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;

import unnamed.AnswerUtils;

/**
 * The result of one question in an exercise report.
 */
public class AnswerReport extends BaseData {
    private int questionId;
    private int status;

    public int getQuestionId() {
        return questionId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCorrect() {
        return AnswerUtils.isStatusOne(status);
    }

    /**
     * Entries with questionId 0 never count as wrong, whatever their status.
     */
    public boolean isWrong() {
        return questionId != 0 && (AnswerUtils.isStatusMinusOne(status) || AnswerUtils.isStatusZero(status));
    }
}
