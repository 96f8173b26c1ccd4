/*
 * Browses the solutions of a keypoint's questions together with the user's answers, kept in the
 * answers array by array index. The answers from KeypointCache decide whether local data is
 * complete; fetchQuestionIds starts from the cache and then tries a fetch, keeping the cached
 * answers if the fetch throws.
 */
package com.vallenix.android.uni.activity.question;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.KeypointCache;

public abstract class BrowseAnswerSolutionActivity extends BrowseSolutionActivity {
    protected UserAnswer[] answers;

    @Override
    protected int[] getPopupContainer() {
        // As a side effect, fills answers from the cache for the keypoint's ids; the ids are
        // returned only when the loop finds no null answer.
        int[] keypointQuestionIds = keypoint.getQuestionIds();
        answers = loadAnswers(keypointQuestionIds);
        for (UserAnswer answer : answers) {
            if (answer == null) {// 一个没下载完整, 整体认为没下载
                return null;
            }
        }
        return keypointQuestionIds;
    }

    @Override
    protected QKeypoint isPageFlagged(int index) {
        // Looks the keypoint up by course, filter and the given index.
        return KeypointCache.getInstance().findKeypoint(getCourseId(), getFilter(), index);
    }

    @Override
    protected int[] fetchQuestionIds(String token) throws RequestAbortedException, ApiException {
        int[] questionIds = keypoint.getQuestionIds();
        // Cached answers are loaded first so they remain in place if the fetch below throws; any
        // exception from the fetch is ignored.
        answers = loadAnswers(questionIds);
        try {
            answers = fetchAnswers(questionIds);
        } catch (Exception e) {
        }
        return questionIds;
    }

    @Override
    protected UserAnswer getUserAnswer(int pageIndex) {
        int arrayIndex = getArrayIndex(pageIndex);
        // Page index is mapped through getArrayIndex; a missing array or an index past its end
        // yields null.
        if (answers == null || arrayIndex >= answers.length) {
            return null;
        }

        return answers[arrayIndex];
    }

    private UserAnswer[] loadAnswers(int[] questionIds) {
        return KeypointCache.getInstance().getUserAnswers(getCourseId(), questionIds);
    }

    private UserAnswer[] fetchAnswers(int[] questionIds)
            throws RequestAbortedException, ApiException {
        return KeypointCache.getInstance().fetchUserAnswers(getCourseId(), questionIds);
    }

    protected abstract ListCategoriesApi.Filter getFilter();

    @Override
    protected boolean isLastPosition(int position) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Returns false before an adapter is set; otherwise only the final page of the adapter's
        // count matches.
        if (adapter == null) {
            return false;
        }

        return position == adapter.getCount() - 1;
    }
}
