/*
 * Paper report screen that sends category 1 and, on exit, opens the analysis route with the
 * report's paper id, the exercise id and the report itself, while also supplying the type and
 * label strings the base screen reads.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.Router;

@Route(priority = 1, value = {"/shenlun/report/paper"})
public class EssayPaperReportActivity extends EssayExerciseReportActivity {

    @Override
    protected int scrollListToTop() {
        return 1;
    }

    @Override
    protected void onExitReport() {
        Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                .setUrl("/shenlun/analysis")
                .addParam("paperId", report.getPaperId())
                .addParam("exerciseId", exerciseId)
                .addParam("report", report)
                .addParam("from","analysis")
                .build());
    }

    @Override
    protected String getJamType() {
        return "type.paper";
    }

    @Override
    protected String getReportTypeKey() {
        return "套题";
    }
}
