/*
 * Pairs a lesson set id with a question context as one request object. Both are set through
 * setters and stay 0 and null until then.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

public class O2OProductRequest extends BaseData {

    private long lessonSetId;

    private O2OQuestionContext questionContext;

    public long getLessonSetId() {
        return lessonSetId;
    }

    public void setLessonSetId(long lessonSetId) {
        this.lessonSetId = lessonSetId;
    }

    public O2OQuestionContext getQuestionContext() {
        return questionContext;
    }

    public void setQuestionContext(O2OQuestionContext questionContext) {
        this.questionContext = questionContext;
    }
}
