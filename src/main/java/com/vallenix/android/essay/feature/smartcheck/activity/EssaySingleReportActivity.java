/*
 * Single-question report screen that sends category 26 and, on exit, opens the analysis route with
 * the exercise id, the report, and the report's paper id passed under the "questionId" key.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.Router;

@Route(priority = 1, value = {"/shenlun/report/single"})
public class EssaySingleReportActivity extends EssayExerciseReportActivity {

    @Override
    protected int scrollListToTop() {
        return 26;
    }

    @Override
    protected void onExitReport() {
        Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                .setUrl("/shenlun/analysis")
                .addParam("questionId", report.getPaperId())
                .addParam("exerciseId", exerciseId)
                .addParam("report", report)
                .addParam("from","analysis")
                .build());
    }

    @Override
    protected String getJamType() {
        return "type.single";
    }

    @Override
    protected String getReportTypeKey() {
        return "单题";
    }
}
