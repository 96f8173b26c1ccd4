/*
 * Generic base for exercise reports, holding the values shared by every report type: creation and
 * elapsed time, question, correct and answer counts, full mark, user and exercise ids, trend and
 * share ids, and an array of keypoints. The keypoint type K is chosen by each subclass. Everything
 * is a plain getter/setter pair except getTrendImageUrl, which builds an image address from the
 * stored trendId.
 */
package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.BaseKeypoint;

import unnamed.ExerciseApiUrls;

/**
 * K must extend BaseKeypoint, so getKeypoints returns the subclass's own keypoint type without
 * casts; ExerciseReport, for example, fixes it to ExerciseKeypointReport.
 */
public abstract class BaseReport<K extends BaseKeypoint<?>> extends BaseData {
    private long createdTime;
    private int exerciseId;
    private String name;
    private int userId;
    private int questionCount;
    private int correctCount;
    private int elapsedTime;
    private int fullMark;
    private String trendId;
    private String shareId;
    private int answerCount;
    /**
     * Null until set; the getter and setter pass the same array reference with no copy.
     */
    private K[] keypoints;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getFullMark() {
        return fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public String getTrendId() {
        return trendId;
    }

    public void setTrendId(String trendId) {
        this.trendId = trendId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public K[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(K[] keypoints) {
        this.keypoints = keypoints;
    }

    /**
     * Hands the caller's font size, width and height, together with this report's trendId, to
     * ExerciseApiUrls.getTrendsImageUrl in the order fontSize, trendId, width, height. If
     * setTrendId was never called, trendId goes through as null.
     */
    public String getTrendImageUrl(int fontSize, int width, int height) {
        return ExerciseApiUrls.getTrendsImageUrl(fontSize, trendId, width, height);
    }
}
