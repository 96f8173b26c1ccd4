/*
 * Report screen for a finished mini mock exam, reached by a route with a course path segment. It
 * supplies a dedicated report fragment and the shared report manager to the base report activity,
 * finishes on error, logs an event on create, and adds the course id and a report URL to the
 * fragment's arguments.
 */
package com.vallenix.android.uni.feature.miniMkds.activity;

import android.os.Bundle;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.feature.miniMkds.ui.MiniMkdsReportFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.util.Locale;

import unnamed.ExerciseReportManager;
import unnamed.QuestionDataCache;
import unnamed.StatLogger;

@Route({"/{tiCourse}/report/minimkds"})
public class MiniMkdsReportActivity extends ReportActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatLogger.logEventWithId(10012609);
    }

    @Override
    public QuestionDataCache getExerciseService() {
        return ExerciseReportManager.getInstance();
    }

    @Override
    public BaseExerciseReportFragment createReportFragment() {
        return new MiniMkdsReportFragment();
    }

    @Override
    public boolean shouldFinishOnError() {
        return true;
    }

    @Override
    public void prepareFragmentArguments(BaseExerciseReportFragment fragment) {
        super.prepareFragmentArguments(fragment);
        // Keeps any arguments set by the base class and only creates a new bundle when none exist.
        Bundle argument = fragment.getArguments();
        if (argument == null) {
            argument = new Bundle();
        }
        argument.putInt("course_id", getCourseId());
        // Locale.US keeps the digits ASCII on any device. Example: course 3, exercise 42, from 0
        // gives ".../report/minimkds?courseId=3&exerciseId=42&from=0".
        argument.putString("url"
                , String.format(Locale.US, "/%s/report/minimkds?courseId=%d&exerciseId=%d&from=%d", tiCourse, getCourseId(), exerciseId, from));
        fragment.setArguments(argument);
    }

    @Override
    public void openAnswerAnalysis(final int courseId, final int exerciseId, final int mode, final int index, final int position) {
        super.openAnswerAnalysis(courseId, exerciseId, mode, index, position);
        // The event is logged only for position 21. An index of 1 picks the first label; any other
        // index picks the second.
        if (position == 21) {
            StatLogger.logEventWithId(10012611, "type", index == 1 ? "错题解析" : "全部解析");
        }
    }

}
