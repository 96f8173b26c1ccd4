package com.live.puzzle.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A question of the live, built by Gson from the "showQuestion" payload. options holds the JSON
 * array of the option texts; optionList is parsed from it on first use. userSelected and
 * userAnswerDoStatus are the local answer state (-1 when none).
 */
public class Question extends BaseModel {
    private int questionId;
    private String desc;
    private String options;
    private List<String> optionList;
    private int answerTime;
    private long showTime;
    private int userSelected = -1;
    private int userAnswerDoStatus = -1;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getOptionList() {
        if ((optionList == null || optionList.size() == 0) && !TextUtils.isEmpty(options)) {
            optionList = JSON.parseArray(options, String.class);
        }
        return optionList;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(int userSelected) {
        this.userSelected = userSelected;
    }

    public int getUserAnswerDoStatus() {
        return userAnswerDoStatus;
    }

    public void setUserAnswerDoStatus(int userAnswerDoStatus) {
        this.userAnswerDoStatus = userAnswerDoStatus;
    }
}
