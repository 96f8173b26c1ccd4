/*
 * Holds one question's scratchpad state: the exercise and question ids that identify it, the
 * excludedAnswer values, the drawn strokes, the nextStroke value and the scratch area's scroll
 * offsets. It is a plain holder with getters and setters and no logic of its own.
 */
package com.vallenix.android.business.question.scratch;

import com.vallenix.android.common.data.BaseData;

import unnamed.ScratchStroke;

public class ScratchData extends BaseData {
    private int exerciseId;
    private int questionId;
    private int[] excludedAnswer;
    private ScratchStroke[] paths;
    private int nextStroke;
    private int scratchScrollY;
    private int scratchScrollX;

    /**
     * Leaves both ids at 0 and both arrays null, so callers must check the arrays before reading
     * them.
     */
    public ScratchData() {
    }

    public ScratchData(int exerciseId, int questionId) {
        this.exerciseId = exerciseId;
        this.questionId = questionId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int[] getExcludedAnswer() {
        return excludedAnswer;
    }

    public void setExcludedAnswer(int[] excludedAnswer) {
        this.excludedAnswer = excludedAnswer;
    }

    public ScratchStroke[] getPaths() {
        return paths;
    }

    /**
     * The array reference is kept as given, not copied, so later changes to the caller's array
     * show through getPaths.
     */
    public void setPaths(ScratchStroke[] paths) {
        this.paths = paths;
    }

    public int getNextStroke() {
        return nextStroke;
    }

    public void setNextStroke(int nextStroke) {
        this.nextStroke = nextStroke;
    }

    public int getScratchScrollY() {
        return scratchScrollY;
    }

    public void setScratchScrollY(int scratchScrollY) {
        this.scratchScrollY = scratchScrollY;
    }

    public int getScratchScrollX() {
        return scratchScrollX;
    }

    public void setScratchScrollX(int scratchScrollX) {
        this.scratchScrollX = scratchScrollX;
    }
}
