/*
 * Shows read-only solutions for a search hit parsed as JSON from the search_result intent extra.
 * For a material question it fetches every question of the material, stores them in the user's
 * solution table, returns their ids and remembers where the searched question sits so setupPager
 * opens on it; any other hit yields only its own id. The title bar's right button toggles the
 * current question's favorite mark, and refreshView keeps the icon in step. A material hit shows a
 * one-time tip in place of the usual page-show handling.
 */
package com.vallenix.android.uni.activity.question;

import android.os.Bundle;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.PopupImageTipFragment;
import com.live.puzzle.R;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.LogUtils;
import unnamed.QuestionWithSolutionRequest;
import unnamed.UserSession;
import unnamed.UserSessionManager;
import unnamed.TipController;

@Route("/{tiCourse}/search/solution")
public class SearchSolutionActivity extends BaseSolutionActivity {
    @ViewId(R.id.solution_bar)
    private TitleBar solutionBar;

    private int targetPosition = 0;
    private SearchResult searchResult;

    @Override
    public int getLayoutId() {
        return 2131493001;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        solutionBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // Icon and stored mark are both set to the opposite of the current page's mark,
                // icon first.
                boolean marked = isMarked(getPopupContainer());
                updateFavoriteIcon(!marked);
                setCurrentMarked(!marked);
            }
        });
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        // targetPosition is 0 unless fetchQuestionIds found the searched question in a material
        // list.
        viewPager.setCurrentItem(targetPosition);
    }

    @Override
    protected void onPageWillShow(int index) {
        // While the material tip is shown, the superclass handling for this page is skipped; it
        // runs on later pages once the tip is marked shown.
        if (searchResult.isMaterialQuestion() && !TipController.getInstance().isMaterialTipShown()) {
            showPopupTip(PopupImageTipFragment.newInstance(2131233253));
            TipController.getInstance().markMaterialTipShown();
        } else {
            super.onPageWillShow(index);
        }
    }

    @Override
    protected int[] parseQuestionIds(Bundle savedInstanceState) {
        // Only parses the extra; the null return supplies no ids here. If parsing fails the page
        // finishes and searchResult stays null.
        String searchResultJson = getIntent().getStringExtra("search_result");
        try {
            searchResult = GsonHelper.fromJson2(searchResultJson, SearchResult.class);
        } catch (Exception e) {
            finish();
        }
        return null;
    }

    @Override
    protected int[] fetchQuestionIds(String exerciseId)
            throws RequestAbortedException, ApiException {
        if (searchResult.isMaterialQuestion()) {
            List<QuestionWithSolution> questionWithSolutions = (List<QuestionWithSolution>) new QuestionWithSolutionRequest(searchResult.getCourseId(), searchResult.getMaterialId()) {
            }.syncCall(this);

            int uid = UserSession.getInstance().getQuizId();
            // Stored under the current user's quiz id and this page's course id, while the request
            // above used the search result's course id.
            UserSessionManager.getInstance3().getDatabaseManager().getSolutionTable().set(uid, getCourseId(), questionWithSolutions.toArray(new QuestionWithSolution[questionWithSolutions.size()]));

            int[] questionIds = new int[questionWithSolutions.size()];
            for (int i = 0; i < questionWithSolutions.size(); i++) {
                questionIds[i] = questionWithSolutions.get(i).getId();
                // If the searched id is absent targetPosition stays 0; if it repeats, the last
                // match wins. Example: ids 7, 9, 12 with searched id 9 give position 1.
                if (questionIds[i] == searchResult.getQuestionId()) {
                    targetPosition = i;
                }
            }
            return questionIds;
        } else {
            return new int[]{searchResult.getQuestionId()};
        }
    }

    @Override
    protected QuestionIndexView.Mode getIndexMode(int id) {
        return QuestionIndexView.Mode.SOLUTION;
    }

    @Override
    protected void refreshView() {
        updateFavoriteIcon(isMarked(getPopupContainer()));
    }

    private void updateFavoriteIcon(boolean marked) {
        solutionBar.setRightImageRes(marked ? R.drawable.title_bar_favorited :
                R.drawable.title_bar_favorite);
    }

    @Override
    protected String getSourceKey() {
        // Both request exceptions are logged and turn into a null source key.
        try {
            return solutionData.getItem(getPopupContainer()).getSource();
        } catch (RequestAbortedException e) {
            LogUtils.error(this, e);
        } catch (ApiException e) {
            LogUtils.error(this, e);
        }
        return null;
    }

    private int getPopupContainer() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected int getExerciseType() {
        return getQuestionIds().length;
    }

    @Override
    protected boolean isSolutionVisible() {
        return true;
    }

    @Override
    protected boolean isReadOnly() {
        return true;
    }

    @Override
    protected boolean isDefaultFlag() {
        return false;
    }

    @Override
    protected UserAnswer getUserAnswer(int index) {
        return null;
    }

    @Override
    protected boolean isReviewMode() {
        return false;
    }
}
