/*
 * Holds a question's id with the asker's score and remark. Callers fill it through setters before
 * sending.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

/** The asker's score and remark for an answered question, sent to /qa/score. */
public class EvaluateRequest extends BaseData {

    private long questionId;
    /**
     * A float, so the score can hold a fraction.
     */
    private float score;
    private String remark;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
