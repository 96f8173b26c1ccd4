/*
 * Holds the three fields of an answer: the question it answers, its text, and the ids of attached
 * pictures. Each field is set through its setter before the request is sent.
 */
package com.vallenix.android.moment.question.data;

import java.util.List;

import com.vallenix.android.common.data.BaseData;

/** An answer to a question, sent as JSON to /qa/task/answer/submit. */
public class AnswerRequest extends BaseData {

    private long questionId;
    private String text;
    /**
     * The list is stored as passed in; null and empty are kept as given.
     */
    private List<Long> picIds;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Long> getPicIds() {
        return picIds;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

}
