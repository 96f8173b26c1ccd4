/*
 * Node in a tree of keypoint results for an exercise. Each node keeps its children in keypoints, a
 * back link in parent, and its own counts, scores, time and capacity figures. getChildren exposes
 * the same array as getKeypoints for BaseKeypointReport. setChanged flags a node and then every
 * ancestor through the parent links, so one change marks the whole path to the root. Nothing here
 * keeps parent consistent with keypoints; callers set both.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import unnamed.ArrayUtils;

public class ExerciseKeypointReport extends BaseKeypointReport<ExerciseKeypointReport>{
    /**
     * May be null or empty; in both cases getLastChild returns null.
     */
    protected ExerciseKeypointReport[] keypoints;
    private boolean changed;
    private int level;

    private ExerciseKeypointReport parent;
    protected int correctCount;
    protected int questionCount;
    protected double score;
    protected double totalScore;
    protected int oldCapacity;
    /**
     * Unlike oldCapacity, capacity has no setter in this class.
     */
    protected int capacity;
    protected int time;
    private boolean giantOnly;

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public int getOldCapacity() {
        return oldCapacity;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setOldCapacity(int oldCapacity) {
        this.oldCapacity = oldCapacity;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public void setGiantOnly(boolean giantOnly) {
        this.giantOnly = giantOnly;
    }

    public ExerciseKeypointReport getLastChild() {
        // Example: with three children this returns keypoints[2].
        return ArrayUtils.isEmpty(keypoints) ? null : keypoints[keypoints.length-1];
    }

    @Override
    public ExerciseKeypointReport[] getChildren() {
        return keypoints;
    }

    public ExerciseKeypointReport[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(ExerciseKeypointReport[] keypoints) {
        this.keypoints = keypoints;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The parent links must end at a node whose parent is null, or the recursion never stops. No
     * method here resets changed to false.
     */
    public void setChanged() {
        changed = true;
        if (parent != null) {
            parent.setChanged();
        }
    }

    public ExerciseKeypointReport getParent() {
        return parent;
    }

    public void setParent(ExerciseKeypointReport parent) {
        this.parent = parent;
    }

}
