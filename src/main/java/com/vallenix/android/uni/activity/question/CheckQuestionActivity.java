/*
 * Browse screen that keeps the user answers for a keypoint's questions in memory. Question ids
 * come straight from the parsed keypoint, both offline and when fetched. A UserAnswer array sized
 * to those ids is filled as answers load, and the ids of valid answers are collected. The sliding
 * view stays in browse mode while some questions remain unanswered. Jump targets come from
 * KeypointCache under the subclass's filter.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import java.util.ArrayList;

import unnamed.KeypointCache;

public abstract class CheckQuestionActivity extends BrowseSolutionActivity {
    protected ArrayList<String> answeredIds = new ArrayList<>();
    protected UserAnswer[] userAnswers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int[] getPopupContainer() {
        // A fresh answer array of matching length is allocated every time ids are parsed, so
        // getUserAnswer and onAnswerLoaded index into it.
        int[] ids = keypoint.getQuestionIds();
        // create temporary user answer container for each question
        userAnswers = new UserAnswer[ids.length];

        return ids;
    }

    @Override
    protected QKeypoint isPageFlagged(int startIndex) {
        return KeypointCache.getInstance().findKeypoint(getCourseId(), getFilter(), startIndex);
    }

    @Override
    protected int[] fetchQuestionIds(String sourceTypeId) throws RequestAbortedException, ApiException {
        return keypoint.getQuestionIds();
    }

    @Override
    protected UserAnswer getUserAnswer(int index) {
        // The page index is mapped through getArrayIndex. A missing array or an index past its end
        // gives null instead of throwing.
        int idx = getArrayIndex(index);
        return userAnswers != null && idx < userAnswers.length ? userAnswers[idx] : null;
    }

    @Override
    protected boolean isQuestionHidden(int position) {
        return userAnswers[position] == null;
    }

    @Override
    protected void onAnswerLoaded(int index, UserAnswer userAnswer, boolean validity) {
        userAnswers[index] = userAnswer;
        if (validity) {
            // Only answers reported as valid count toward answeredIds.
            answeredIds.add(getQuestionId(index) + "");
        }

        // Re-evaluates the menu so that, on the last page, the sliding view is rebound with the
        // new answered count.
        updateSlidingMenu(index);
    }

    @Override
    protected boolean isBrowseEnabled() {
        // With 10 questions and 9 valid answers the result is true (browse mode). With 10 answers
        // it is false, and the view binds in none mode with the loading message.
        return (solutionData.getQuestionCount() > answeredIds.size());
    }

    @Override
    protected boolean isDefaultFlag() {
        return true;
    }

    protected abstract ListCategoriesApi.Filter getFilter();
}
