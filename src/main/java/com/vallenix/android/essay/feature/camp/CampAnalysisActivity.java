/*
 * Shows the analysis screen for one camp exercise, reached by a route carrying productId and
 * exerciseId. It replaces the inherited paper loading with a view model that fetches the solution
 * through CampUtils, then requests the exercise report, and only when both have arrived stores the
 * report, loads the flattened questions and shows the paper. A null solution or a failed report
 * request closes the loading dialog, shows a load-failed toast and finishes the activity.
 */
package com.vallenix.android.essay.feature.camp;

import io.reactivex.Observable;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.ActivityStatusBarHelper;
import unnamed.AppResources3;
import unnamed.ExerciseApiPath;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PaperViewModel;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.UiHelper;

@Route("/shenlun/camp/{productId}/analysis/{exerciseId}")
public class CampAnalysisActivity extends EssayAnalysisActivity {

    @PathVariable
    private int productId;
    @PathVariable
    private int exerciseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatusBarHelper.applyImmersiveStyle(this);
    }

    @Override
    public void loadPaper() {
        // The anonymous view model fills its own solutionData from CampUtils using this activity's
        // route ids.
        paperViewModel = new PaperViewModel() {
            @Override
            public void loadPaper() {
                CampUtils.loadSolution(CampAnalysisActivity.this.productId, CampAnalysisActivity.this.exerciseId, this.solutionData);
            }
        };
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        // Observed with this activity as lifecycle owner; onPaperLoaded treats a null value as a
        // failed load.
        paperViewModel.getSolutionData().observe(this, this::onPaperLoaded);
    }

    private void onPaperLoaded(PaperSolution solution) {
        if (solution == null) {
            mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
            return;
        }
        loadReport()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ExerciseReport>() {
                    @Override
                    public void onNext(ExerciseReport report) {
                        super.onNext(report);
                        // Set before onQuestionsLoaded and showPaper are called, so the report is
                        // already in place for both.
                        CampAnalysisActivity.this.report = report;
                        onQuestionsLoaded(flattenQuestions(solution.getQuestions()));
                        showPaper(solution);
                    }

                    @Override
                    public void onError(Throwable err) {
                        super.onError(err);
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
                        finish();
                    }
                });
    }

    @Override
    public boolean checkParams() {
        // Both route ids must be greater than zero.
        return productId > 0 && exerciseId > 0;
    }

    @Override
    public void updateVideoInfo() {
        essayQuestionPage.setVideoInfosForIndex(videoInfoMap, 1);
    }

    private Observable<ExerciseReport> loadReport() {
        RequestParams params = new RequestParams();
        params.addParam("categoryId", 30);
        // The blocking request is wrapped by requestAsync into an Observable; only exerciseId goes
        // into the URL, with categoryId 30 as the sole parameter.
        return NetworkCalls.requestAsync(() -> requestReport(params));
    }

    private ExerciseReport requestReport(RequestParams params) throws Exception {
        return NetworkCalls.requestObject(
                ExerciseApiPath.reportUrl(exerciseId),
                params,
                ExerciseReport.class,
                false);
    }
}
