/*
 * Holds one quiz answer as it arrives over the message socket, plus the client's own state for it.
 * Most members are plain accessors. The exception is the options pair: options keeps the raw JSON
 * array text and optionList keeps the parsed strings. setOptions parses eagerly, while
 * getOptionList parses lazily when the list is still empty. That way the list is available even
 * when a deserializer fills the options field without going through the setter.
 */
package com.live.puzzle.model;

import android.text.TextUtils;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class Answer extends BaseModel {
    private long showTime;
    private long delayTime;
    private int correctUsers;
    private int totalPassUsers;
    /**
     * Starts at -1, so until a value is set it cannot be mistaken for option index 0.
     */
    private int correctOption = -1;
    private int liveId;
    private int used;
    private int questionId;
    private int displayOrder;
    private int answerTime;
    private String created;
    private String updated;
    private String options;
    private String desc;

    private List<Integer> stats;
    private List<String> optionList;
    /**
     * Like correctOption, these client-side values start at -1, so an unset value differs from
     * index or status 0.
     */
    private int userSelected = -1;
    private int userAnswerDoStatus = -1;
    private int recoverUsers;


    public int getUserAnswerDoStatus() {
        return userAnswerDoStatus;
    }

    public void setUserAnswerDoStatus(int userAnswerDoStatus) {
        this.userAnswerDoStatus = userAnswerDoStatus;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(int correctOption) {
        this.correctOption = correctOption;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<Integer> getStats() {
        return stats;
    }

    public void setStats(List<Integer> stats) {
        this.stats = stats;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        // Null or empty text leaves optionList as it was; otherwise fastjson turns text such as
        // ["A","B"] into a two-element list. Parsing runs before the assignment, so if it throws
        // on malformed text the options field also keeps its old value.
        if (!TextUtils.isEmpty(options)) {
            setOptionList(JSON.parseArray(options, String.class));
        }
        this.options = options;
    }

    public List<String> getOptionList() {
        // Re-parses whenever the list is null or empty and options has text. This covers an Answer
        // built by Gson in MessageManager: Gson writes the options field directly, leaving
        // optionList null until this first call. Options text of [] parses to an empty list and is
        // therefore parsed again on every call.
        if ((optionList == null || optionList.size() == 0) && !TextUtils.isEmpty(options)) {
            setOptionList(JSON.parseArray(options, String.class));
        }
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getUserSelected() {
        return userSelected;
    }

    public void setUserSelected(int userSelected) {
        this.userSelected = userSelected;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getCorrectUsers() {
        return correctUsers;
    }

    public void setCorrectUsers(int correctUsers) {
        this.correctUsers = correctUsers;
    }

    public int getRecoverUsers() {
        return recoverUsers;
    }

    public void setRecoverUsers(int recoverUsers) {
        this.recoverUsers = recoverUsers;
    }

    public int getTotalPassUsers() {
        return totalPassUsers;
    }

    public void setTotalPassUsers(int totalPassUsers) {
        this.totalPassUsers = totalPassUsers;
    }
}
