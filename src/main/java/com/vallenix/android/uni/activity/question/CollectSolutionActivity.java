/*
 * Browse screen for collected questions of a keypoint, with an action bar of progress, favorite
 * and more buttons. Toggling the favorite button flips the current question's mark and icon. Both
 * that toggle and an "update.collect" broadcast refresh the sliding view when the last page is
 * showing. Browse mode stays enabled while any question is still marked, and continuing from the
 * menu always jumps to the keypoint found under the COLLECT filter.
 */
package com.vallenix.android.uni.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.live.puzzle.R;

import unnamed.KeypointTextHelper;

public class CollectSolutionActivity extends BrowseAnswerSolutionActivity {
    /**
     * Bound by CollectSolutionActivity_ViewBinding from the layout ids.
     */
    @BindView
    ImageView barProgressView;
    @BindView
    ImageView barfavoriteView;
    @BindView
    ImageView barMoreView;
    @ViewId(R.id.solution_action_bar)
    private ActionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        solutionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
            @Override
            public void onItemClick(int rid) {
                switch (rid) {
                    case R.id.bar_favorite:
                        // Reads the current page's mark, shows the flipped icon, stores the
                        // flipped mark, and then refreshes the sliding view, because
                        // isBrowseEnabled depends on the marks.
                        boolean isMarked = isMarked(viewPager.getCurrentItem());
                        updateFavoriteIcon(!isMarked);
                        setCurrentMarked(!isMarked);
                        refreshSlidingView();
                        break;

                    case R.id.bar_more:
                        showMoreDialog(0);
                        break;
                    case R.id.bar_progress:
                        showPageSeekDialog(0);
                        break;
                }
            }
        });
        // Only the progress and more icons are fixed here; the favorite icon follows the mark
        // through refreshView and updateFavoriteIcon.
        barProgressView.setImageResource(2131232808);
        barMoreView.setImageResource(R.drawable.title_bar_more);
    }

    @Override
    protected int getExerciseType() {
        // Reports the question count from solutionData as the exercise type.
        return solutionData.getQuestionCount();
    }

    @Override
    public int getLayoutId() {
        return 2131492908;
    }

    @Override
    protected String getLoadingMessage() {
        return getString(2131756787);
    }

    @Override
    protected void handleSlidingClosed(boolean findAll) {
        super.handleSlidingClosed(findAll);
    }

    @Override
    protected QuestionIndexView.Mode getIndexMode(int index) {
        return QuestionIndexView.Mode.SOLUTION;
    }

    @Override
    protected String getSourceKey() {
        // Keypoint name followed by the collect string.
        return getKeypoint().getName() + getString(R.string.collect);
    }

    @Override
    protected void refreshView() {
        // Keeps the favorite icon in step with the mark of the page now showing.
        updateFavoriteIcon(isMarked(viewPager.getCurrentItem()));
    }

    private void updateFavoriteIcon(boolean isMarked) {
        barfavoriteView.setImageResource(isMarked ? R.drawable.title_bar_favorited
                : R.drawable.title_bar_favorite);
    }

    @Override
    protected String getTitleText() {
        return KeypointTextHelper.getStringRes(getActivity(), 2131755273);
    }

    @Override
    protected boolean isAutoJump() {
        return true;
    }

    @Override
    protected String getSolutionType() {
        return "collect";
    }

    @Override
    protected boolean isBrowseEnabled() {
        // Stops at the first marked question. For marks false, true, false the result is true at
        // index 1; if none are marked the view binds in none mode with the loading message.
        for (int i = 0; i < getQuestionIds().length; i++) {
            if (isMarked(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isDefaultFlag() {
        return true;
    }

    @Override
    protected boolean isReviewMode() {
        return true;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.COLLECT;
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.collect")) {
            // The sliding view is refreshed before the broadcast is passed on to the base class.
            refreshSlidingView();
        }
        super.onBroadcast(intent);
    }

    private void refreshSlidingView() {
        // Rebinds only on the last page, the one page where the menu can be opened.
        if (isLastPosition(getCurrentPage()) && slidingView != null) {
            getPageFlags();
        }
    }
}
