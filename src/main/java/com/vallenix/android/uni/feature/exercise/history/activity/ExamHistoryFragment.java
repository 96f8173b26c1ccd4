/*
 * Exam-paper tab of the history screen, which loads history type 1.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

public class ExamHistoryFragment extends BaseHistoryFragment {

    @Override
    protected int getHistoryType() {
        return 1;
    }
}
