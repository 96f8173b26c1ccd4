/*
 * Shows the answering screen for one camp exercise named by productId and exerciseId in its route.
 * The paper comes from CampUtils through an anonymous view model while a loading dialog is shown;
 * a null solution closes the dialog, shows a load-failed toast and finishes, otherwise the
 * flattened questions are loaded and the paper is shown. The report action opens a mixed-report
 * route built from the same two ids.
 */
package com.vallenix.android.essay.feature.camp;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.ActivityStatusBarHelper;
import unnamed.AppResources3;
import unnamed.PaperViewModel;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;

@Route("/shenlun/camp/{productId}/exercise/{exerciseId}")
public class CampExerciseActivity extends EssayExerciseActivity {

    @PathVariable
    private int productId;
    @PathVariable
    private long exerciseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatusBarHelper.applyImmersiveStyle(this);
    }

    @Override
    public void loadPaper() {
        paperViewModel = new PaperViewModel() {
            @Override
            public void loadPaper() {
                CampUtils.loadSolution(CampExerciseActivity.this.productId, CampExerciseActivity.this.exerciseId, this.solutionData);
            }
        };
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        paperViewModel.getSolutionData().observe(this, this::onPaperLoaded);
    }

    private void onPaperLoaded(PaperSolution solution) {
       if (solution == null) {
           mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
           UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
           finish();
       } else {
           onQuestionsLoaded(flattenQuestions(solution.getQuestions()));
           showPaper(solution);
       }
    }

    @Override
    public boolean checkParams() {
        // Both ids must be greater than zero.
        return productId > 0 && exerciseId > 0L;
    }

    @Override
    public void onQuestionSlide(int percent, int pos) {
        super.onQuestionSlide(percent, pos);
    }

    @Override
    public void openReport() {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.ROOT,
                        "/shenlun/mix/report/%d/%d",
                        productId, exerciseId))
                .build();
        Router.getInstance().open(this, request);
    }

}
