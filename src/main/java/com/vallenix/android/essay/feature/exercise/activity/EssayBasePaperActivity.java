/*
 * Base for essay paper screens: it checks launch parameters, loads a paper through PaperViewModel
 * behind a loading dialog, flattens its questions and hands them to the subclass. The order is
 * onCreate, checkParams, loadPaper, then onPaperLoaded, which calls onQuestionsLoaded before
 * showPaper draws the material and then the questions. Subclasses supply the question page and may
 * extend checkParams and onQuestionsLoaded. essayMaterialPage is bound by the matching
 * ViewBinding.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.feature.exercise.ui.EssayBaseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.ArrayUtils;
import unnamed.ExerciseRequestBuilder;
import unnamed.PaperViewModel;
import unnamed.UiHelper;
import androidx.lifecycle.ViewModelProviders;

public abstract class EssayBasePaperActivity extends BaseActivity {

    @RequestParam
    protected long paperId;

    @RequestParam
    protected long questionId;

    @RequestParam
    protected long[] questionIds;

    @BindView
    protected EssayExerciseMaterialPage essayMaterialPage;

    protected PaperViewModel paperViewModel;

    @Override
    public boolean isTextResizeEnable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Invalid parameters show an error toast and close the screen; the return keeps loadPaper
        // from running.
        if (!checkParams()) {
            UiHelper.showToast("非法调用");
            finish();
            return;
        }

        loadPaper();
    }

    /**
     * Any one source is enough; a paperId or questionId of 0 counts as absent.
     */
    protected boolean checkParams() {
        return this.paperId > 0 ||
                this.questionId > 0 ||
                !ArrayUtils.isEmpty(this.questionIds);
    }

    protected void loadPaper() {
        // All three sources go to the builder, which decides how to combine them.
        paperViewModel = ViewModelProviders.of(this,
                ExerciseRequestBuilder.buildForPaper(this.paperId, this.questionId, this.questionIds)
        ).get(PaperViewModel.class);

        // The dialog is dismissed on a failed load or in onQuestionsLoaded, unless a subclass
        // overrides that.
        mContextDelegate.showDialog(LoadingDataDialog.class);

        paperViewModel.getPaperLiveData().observe(this, paper -> onPaperLoaded(paper));
    }

    private void onPaperLoaded(PaperSolution paper) {
        // A null paper dismisses the dialog, shows a server-error toast and finishes.
        if (paper == null) {
            mContextDelegate.dismissDialog(LoadingDataDialog.class);
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
        } else {
            // onQuestionsLoaded runs before showPaper, so a subclass can create its view models
            // before the questions are drawn.
            List<QuestionSolution> questions = flattenQuestions(paper.getQuestions());
            onQuestionsLoaded(questions);

            showPaper(paper);
        }
    }

    protected void onQuestionsLoaded(List<QuestionSolution> questions) {
        mContextDelegate.dismissDialog(LoadingDataDialog.class);
    }

    public void showPaper(PaperSolution paper) {
        showMaterial(paper);

        // Flattens again from the paper, so the parent content is set on each sub-question a
        // second time.
        List<QuestionSolution> questions = flattenQuestions(paper.getQuestions());
        showQuestions(questions);
    }

    protected void showMaterial(PaperSolution paper) {
        essayMaterialPage.setPaperSolution(paper);
    }

    protected void showQuestions(List<QuestionSolution> questions) {
        getQuestionPage().setQuestions(questions);
    }

    /**
     * 如果问题含有子问题, 将子问题全部展开
     */
    public List<QuestionSolution> flattenQuestions(List<QuestionSolution> questions) {
        List<QuestionSolution> flattenQuestions = new ArrayList<>();
        for (QuestionSolution question : questions) {
            List<QuestionSolution> subQuestions = question.getSubQuestions();
            // Example: A with sub-questions [A1, A2] and B with none gives [A1, A2, B]; A itself
            // is dropped.
            if (subQuestions == null || subQuestions.size() == 0) {
                flattenQuestions.add(question);
            } else {
                for (QuestionSolution subQuestion : subQuestions) {
                    // Mutates the sub-question objects so each one carries its parent's content.
                    subQuestion.setParentContent(question.getContent());
                    flattenQuestions.add(subQuestion);
                }
            }
        }

        return flattenQuestions;
    }

    /**
     * The page that showQuestions fills with the flattened list.
     */
    protected abstract EssayBaseQuestionPage getQuestionPage();
}
