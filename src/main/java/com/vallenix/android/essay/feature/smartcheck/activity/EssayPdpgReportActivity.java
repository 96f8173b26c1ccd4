/*
 * Report screen that sends category 26 and builds its own title header. The header shows the
 * report name and its submission time and hides the rank container and its divider. Unlike the
 * paper report, the exit path needs question ids from the exercise's sheet. So it first loads the
 * Exercise on the io scheduler and opens the analysis route only when that result arrives on the
 * main thread.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.view.View;
import android.widget.TextView;

import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportTitleView;
import com.vallenix.android.router.annotation.Route;

import unnamed.AppResources3;
import unnamed.ApiRequest;
import unnamed.DateUtils;
import unnamed.ExerciseApi;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.ResultObserver;
import unnamed.Router;

@Route(priority = 1, value = {"/shenlun/report/pdpg"})
public class EssayPdpgReportActivity extends EssayExerciseReportActivity {

    @Override
    protected View createTitleView() {
        EssayReportTitleView titleView = new EssayReportTitleView(getActivity());
        TextView tv = titleView.findViewById(AppResources3.id.title_view);
        // Dereferences report, so this must only run after the report has been loaded.
        tv.setText(report.getName());
        tv = titleView.findViewById(AppResources3.id.exam_time_view);
        tv.setVisibility(View.VISIBLE);
        // The label prefix is followed by the report's creation time as formatted by DateUtils.
        tv.setText("交卷时间：" + DateUtils.format(report.getCreatedTime()));
        titleView.findViewById(AppResources3.id.state_divider).setVisibility(View.GONE);
        titleView.findViewById(AppResources3.id.rank_container).setVisibility(View.GONE);
        return titleView;
    }

    @Override
    protected int scrollListToTop() {
        return 26;
    }

    private Exercise fetchExercise() throws Exception {
        return ExerciseApi.getExercise(exerciseId);
    }

    @Override
    protected void onExitReport() {
        // No onError override here, so a failed fetch gets only ResultObserver's own error
        // handling and the analysis screen is not opened.
        NetworkCalls.requestAsync(() -> fetchExercise())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Exercise>() {
                    @Override
                    public void onNext(Exercise exercise) {
                        handleExercise(exercise);
                    }

                    public void handleExercise(Exercise exercise) {
                        Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                                .setUrl("/shenlun/analysis")
                                .addParam("questionIds", exercise.getSheet().getQuestionIds())
                                .addParam("exerciseId", exerciseId)
                                .addParam("report", report)
                                .addParam("from","analysis")
                                .build());
                    }
                });
    }

    @Override
    protected String getJamType() {
        return "type.pian_duan";
    }

    @Override
    protected String getReportTypeKey() {
        return "片段";
    }
}
