/*
 * Holds a question's title, content, the id of the user it is addressed to, and the ids of
 * attached pictures. Callers fill it through setters.
 */
package com.vallenix.android.moment.question.data;

import java.util.List;

import com.vallenix.android.common.data.BaseData;

/** A new question to a user, sent as JSON to /qa/upload. */
public class QuestionRequest extends BaseData {

    private String title;
    private String content;
    /**
     * The user who receives the question; it stays 0 until set.
     */
    private long targetUserId;
    /**
     * Picture ids, stored as passed in, with no copying or checks.
     */
    private List<Long> picIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public List<Long> getPicIds() {
        return picIds;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }

}
