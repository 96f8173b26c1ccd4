/*
 * Holds one node of a per-keypoint exercise result tree. The children come from the keypoints
 * array, and level is settable so callers can assign depth while walking that tree. Objective
 * counts and subjective counts are kept apart, next to time and the capacity before and after.
 */
package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.uni.data.BaseKeypoint;

/**
 * Per-keypoint result of an exercise: counts, time spent and the capacity before and after.
 */
public class ExerciseKeypointReport extends BaseKeypoint<ExerciseKeypointReport> {
    private int level;
    /**
     * Exposed as the node's children through getChildren.
     */
    private ExerciseKeypointReport[] keypoints;
    private int correctCount;
    private int questionCount;
    private int subjectCount;
    private int time;
    private int capacity;
    /**
     * Together with capacity, this gives the change an exercise made; for example, 40 before and
     * 55 after shows a gain of 15.
     */
    private int oldCapacity;
    private boolean giantOnly;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public ExerciseKeypointReport[] getChildren() {
        return keypoints;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    /**
     * Subjective questions under this keypoint; they have no correct count.
     */
    public int getSubjectCount() {
        return subjectCount;
    }

    public int getTime() {
        return time;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getOldCapacity() {
        return oldCapacity;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }
}
