/*
 * Holds a fetched exercise report as an array of per-question answers and tells whether any answer
 * counts as wrong; an empty or missing array yields false.
 */
package com.vallenix.android.module.pk.activity.result;

import com.vallenix.android.common.data.BaseData;

import unnamed.AnswerUtils;
import unnamed.ArrayUtils;

public class ExerciseReport extends BaseData {

    private AnswerReport[] answers;

    @SuppressWarnings("WeakerAccess")
    static class AnswerReport extends BaseData {
        private int questionId;
        private int status;

        /**
         * Wrong means a nonzero questionId whose status passes either AnswerUtils status check.
         */
        public boolean isWrong() {
            return questionId != 0 && (AnswerUtils.isStatusMinusOne(status) || AnswerUtils.isStatusZero(status));
        }
    }

    boolean hasWrongQuestion() {
        if (ArrayUtils.isEmpty(answers)) {
            return false;
        }
        for (AnswerReport answer : answers) {
            if (answer.isWrong()) {
                return true;
            }
        }
        return false;
    }
}
