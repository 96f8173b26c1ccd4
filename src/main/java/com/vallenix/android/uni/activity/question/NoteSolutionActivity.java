/*
 * Shows the solutions of a course's noted questions in review mode, on top of
 * BrowseAnswerSolutionActivity. It fixes the base class hooks: solution index mode, the notes
 * filter, the "note" solution type and automatic jumping. The action bar's favorite button flips
 * the current page's mark and its icon, then refreshFavoriteState re-fetches page flags on the
 * last page, which an "update.note" broadcast also triggers. Browsing is enabled only if at least
 * one question has a cached note.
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

public class NoteSolutionActivity extends BrowseAnswerSolutionActivity {
    /**
     * These bar views are bound through Butter Knife, while solutionBar uses the ViewId
     * annotation.
     */
    @BindView
    ImageView barMoreView;
    @BindView
    ImageView barfavoriteView;
    @BindView
    ImageView barProgressView;
    @ViewId(R.id.navigation_title)
    private ActionBar solutionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        solutionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case R.id.action_bar_favorite: {
                        // Reads the current page's mark, then sets the icon and the stored mark to
                        // its opposite, e.g. unmarked becomes favorited.
                        boolean marked = isMarked(viewPager.getCurrentItem());
                        setFavoriteIcon(!marked);
                        setCurrentMarked(!marked);
                        refreshFavoriteState();
                        break;
                    }
                    case R.id.action_bar_page_seek:
                        showPageSeekDialog(0);
                        break;
                    case R.id.action_bar_more:
                        showMoreDialog(0);
                        break;
                }
            }
        });
        barProgressView.setImageResource(R.drawable.title_bar_progress);
        barMoreView.setImageResource(R.drawable.title_bar_more);
    }

    @Override
    protected QuestionIndexView.Mode getIndexMode(int index) {
        return QuestionIndexView.Mode.SOLUTION;
    }

    @Override
    protected String getSourceKey() {
        return getKeypoint().getName();
    }

    @Override
    protected void refreshView() {
        // Keeps the favorite icon in step with the current page's marked state.
        setFavoriteIcon(isMarked(viewPager.getCurrentItem()));
    }

    private void setFavoriteIcon(boolean marked) {
        barfavoriteView.setImageResource(marked ? R.drawable.title_bar_favorited : R.drawable.title_bar_favorite);
    }

    @Override
    protected boolean isReviewMode() {
        return true;
    }

    @Override
    protected boolean isDefaultFlag() {
        return false;
    }

    @Override
    protected int getExerciseType() {
        return solutionData.getType();
    }

    @Override
    protected String getTitleText() {
        return KeypointTextHelper.getStringRes(getActivity(), R.string.ti_note);
    }

    @Override
    protected boolean isBrowseEnabled() {
        // Returns true at the first question with a cached note, and false for an empty id list.
        for (int i = 0; i < getQuestionIds().length; i++) {
            if (getNoteCache().getNote(getCourseId(), getQuestionId(i)) != null){
                return true;
            }
        }
        return false;
    }

    @Override
    protected ListCategoriesApi.Filter getFilter() {
        return ListCategoriesApi.Filter.NOTES;
    }

    @Override
    protected String getSolutionType() {
        return "note";
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.loading_note);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Refreshes page flags on a note update, then passes every broadcast on to super.
        if(intent.getAction().equals("update.note")){
            refreshFavoriteState();
        }
        super.onBroadcast(intent);
    }

    private void refreshFavoriteState() {
        // Flags are re-fetched only on the last page, and only once the pager adapter exists.
        if (isLastPosition(getCurrentPage()) && pagerAdapter != null) {
            getPageFlags();
        }
    }

    @Override
    protected boolean isAutoJump() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ti_activity_note_solution;
    }
}
