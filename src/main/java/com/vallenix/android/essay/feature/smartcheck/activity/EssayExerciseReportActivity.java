/*
 * Loads an exercise report from the network and hands it to the inherited report screen, leaving
 * each subclass to supply the category value sent with the request. loadReport shows a loading
 * dialog, subscribes to the request built by logReportLeave on the io scheduler, and handles the
 * result on the main thread. On success it stores and shows the report, loads a video when there
 * is one, then loads recommended lectures. On error it shows the failure state. Both paths dismiss
 * the loading dialog.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import io.reactivex.Observable;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ExerciseApiPath;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;

public abstract class EssayExerciseReportActivity extends EssayBaseReportActivity {

    @RequestParam
    public long paperId;

    @Override
    protected void loadReport() {
        super.loadReport();
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        logReportLeave().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<ExerciseReport>() {
                    @Override
                    public void onNext(ExerciseReport loaded) {
                        handleReport(loaded);
                    }

                    public void handleReport(ExerciseReport loaded) {
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        // Stored before showReport runs, so the inherited display code and the
                        // subclasses' exit handlers work on the freshly loaded report.
                        report = loaded;
                        showReport();
                        // A video is loaded only when the report says it has one and its paper id
                        // is positive; the long id is narrowed to int for loadVideo.
                        if (report.hasVideo() && report.getPaperId() > 0) {
                            loadVideo((int) report.getPaperId());
                        }
                        loadRecLecture();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        showLoadFailure();
                    }
                });
    }

    private ExerciseReport fetchReport(RequestParams params) throws Exception {
        return (ExerciseReport) NetworkCalls.requestObject(ExerciseApiPath.reportUrl(exerciseId), params, ExerciseReport.class, false);
    }

    public Observable<ExerciseReport> logReportLeave() {
        RequestParams params = new RequestParams();
        // The value comes from the subclass: EssayPaperReportActivity returns 1, and the single
        // and pdpg reports return 26.
        params.addParam("categoryId", scrollListToTop());
        return NetworkCalls.requestAsync(() -> fetchReport(params));
    }

    protected abstract int scrollListToTop();
}
