package com.vallenix.android.essay.feature.smartcheck.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Base of the essay answers. type tells the answer kind (202 blank filling).
 */
public abstract class Answer extends BaseData implements Cloneable {
    protected int type;

    public int getType() {
        return type;
    }

    /**
     * By default, answered means done.
     */
    public boolean isAnswered() {
        return isDone();
    }

    /**
     * Default grading is equality with the correct answer; isWrong is its inverse.
     */
    public boolean isCorrect(Answer answer) {
        return equals(answer);
    }

    public boolean isWrong(Answer answer) {
        return !equals(answer);
    }

    public abstract boolean isDone();

    @Override
    public Answer clone() throws CloneNotSupportedException {
        return (Answer) super.clone();
    }
}
