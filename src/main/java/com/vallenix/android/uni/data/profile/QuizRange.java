package com.vallenix.android.uni.data.profile;

import com.vallenix.android.common.data.BaseData;

/**
 * The ranges offered for a quiz and the ones the user has selected.
 */
public class QuizRange extends BaseData {
    private QuestionRange[] defaultRanges;
    private Range[] ranges;

    public QuestionRange[] getDefaultRanges() {
        return defaultRanges;
    }

    public Range[] getRanges() {
        return ranges;
    }

    public void setRanges(Range[] ranges) {
        this.ranges = ranges;
    }
}
