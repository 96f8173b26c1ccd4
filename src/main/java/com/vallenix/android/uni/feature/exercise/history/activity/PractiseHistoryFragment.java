/*
 * Practice tab of the history screen, which loads history type 2.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

public class PractiseHistoryFragment extends BaseHistoryFragment {

    @Override
    protected int getHistoryType() {
        return 2;
    }
}
