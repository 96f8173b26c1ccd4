/*
 * Report screen that, after the base class prepares its report, adds the paper's average score and
 * score rank fetched for exerciseId and saves the report to QuestionDataCache under the course id.
 * Answer analysis goes through MijuanNavigator.openSolution. Report fragments receive the course
 * id and a URL shaped like the @Route path.
 */
package com.vallenix.android.uni.feature.mijuan;

import android.os.Bundle;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.data.question.report.ReportMeta;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.util.Locale;

import unnamed.MijuanNavigator;
import unnamed.QuestionDataCache;
import unnamed.ReportMetaRequest;

/**
 * 密卷交卷后的报告页面。
 */
@Route("/{tiCourse}/report/mijuan")
public class MijuanReportActivity extends ReportActivity {

    private ReportMeta reportMeta;

    @Override
    public void prepareLecture() throws Exception {
        super.prepareLecture();

        // Without a base report, nothing is fetched or cached.
        if (exerciseReport != null) {
            reportMeta = (ReportMeta) new ReportMetaRequest(exerciseId).syncCall(getActivity());
            exerciseReport.setPaperAverageScore(reportMeta.getPaperAverageScore());
            exerciseReport.setPaperScoreRank(reportMeta.getPaperScoreRank());

            // Saving after the two setters means the cached report carries the added score fields.
            QuestionDataCache.getInstance().saveExerciseReportFor(getCourseId(), exerciseReport);
        }
    }

    @Override
    public void openAnswerAnalysis(int questionIndex, int courseId, int exerciseId, int meta, int from) {
        MijuanNavigator.openSolution(this, questionIndex, courseId, exerciseId, meta);
    }

    @Override
    public void prepareFragmentArguments(BaseExerciseReportFragment fragment) {
        super.prepareFragmentArguments(fragment);

        Bundle arguments = fragment.getArguments();
        // Existing arguments are reused so whatever the fragment already holds is kept. For
        // tiCourse "abc", course 1, exercise 2 and from 3, the url is
        // /abc/report/mijuan?courseId=1&exerciseId=2&from=3.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt("course_id", getCourseId());
        arguments.putString("url", String.format(Locale.getDefault(),
                "/%s/report/mijuan?courseId=%d&exerciseId=%d&from=%d", tiCourse, getCourseId(), exerciseId, from));
        fragment.setArguments(arguments);
    }

    @Override
    public boolean isDataReady() {
        return false;
    }
}
