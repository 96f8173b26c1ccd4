/*
 * Solution browser for a keypoint's giant question set, with an action bar of progress, more and
 * favorite buttons. Ids come from KeypointCache, read through getKeypoint so a subclass keypoint
 * applies. The giant ids are used when parsing, the keypoint's question ids when fetching. No user
 * answers are supplied, the sliding view always binds in browse mode, and continuing from the menu
 * always rewinds to page 0.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.live.puzzle.R;

import unnamed.KeypointCache;
import unnamed.KeypointTextHelper;

public class GiantSolutionActivity extends BrowseSolutionActivity {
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
                    case R.id.bar_progress:
                        showPageSeekDialog(0);
                        break;
                    case R.id.bar_more:
                        showMoreDialog(0);
                        break;
                    case R.id.bar_favorite:
                        // Flips the current page's mark and its icon. The sliding view is not
                        // refreshed, because browse mode here does not depend on marks.
                        boolean isMarked = isMarked(viewPager.getCurrentItem());
                        updateFavoriteIcon(!isMarked);
                        setCurrentMarked(!isMarked);
                        break;
                }
            }
        });
        barProgressView.setImageResource(2131232808);
        barMoreView.setImageResource(R.drawable.title_bar_more);
    }

    @Override
    public int getExerciseType() {
        return solutionData.getQuestionCount();
    }

    @Override
    public int getLayoutId() {
        return 2131492931;
    }

    @Override
    protected UserAnswer getUserAnswer(int index) {
        // No answers are shown on any page of this screen.
        return null;
    }

    @Override
    protected void handleSlidingClosed(boolean jump) {
        super.handleSlidingClosed(jump);
    }

    @Override
    protected QuestionIndexView.Mode getIndexMode(int index) {
        return QuestionIndexView.Mode.SOLUTION;
    }

    @Override
    protected String getSourceKey() {
        // Formats a string resource with the keypoint name.
        return getString(2131755736, getKeypoint().getName());
    }

    @Override
    protected int[] getPopupContainer() {
        // The keypoint is read through getKeypoint so that GiantPaperSolutionActivity's override
        // applies.
        return KeypointCache.getInstance().getGiantQuestionIds(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected int[] fetchQuestionIds(String sourceTypeId) throws RequestAbortedException, ApiException {
        return KeypointCache.getInstance().getQuestionIds(getCourseId(), getKeypoint().getId());
    }

    @Override
    protected QKeypoint isPageFlagged(int startIndex) {
        // With null, jumpToKeypointSolution would fall back to the current keypoint.
        return null;
    }

    @Override
    protected void refreshView() {
        updateFavoriteIcon(isMarked(viewPager.getCurrentItem()));
    }

    private void updateFavoriteIcon(boolean isMarked) {
        barfavoriteView.setImageResource(isMarked ? R.drawable.title_bar_favorited
                : R.drawable.title_bar_favorite);
    }

    @Override
    protected String getTitleText() {
        return KeypointTextHelper.getStringRes(getActivity(), 2131755275);
    }

    @Override
    protected boolean isAutoJump() {
        // False, so continuing from the menu rewinds the pager to page 0 instead of relaunching.
        return false;
    }

    @Override
    protected String getSolutionType() {
        return "giant";
    }

    @Override
    protected boolean isBrowseEnabled() {
        // Always true, so the sliding view always binds with the title text in browse mode.
        return true;
    }

    @Override
    protected boolean isDefaultFlag() {
        return false;
    }

    @Override
    protected boolean isReviewMode() {
        return false;
    }
}
