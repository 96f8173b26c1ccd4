/*
 * Shows the report for a mock-exam jam, reached through either of two route patterns. It loads the
 * jam and, optionally, its position report before the base report activity builds its fragment.
 * prepareLecture fills the jam and position-report fields, which isDataReady and
 * createReportFragment then read. The jam, the position report and the injected score go to the
 * union report fragment. prepareFragmentArguments adds a course id and a rebuilt route URL for the
 * same report.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.fragment.UnionJamReportFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.live.puzzle.R;

import java.util.Locale;

import unnamed.Router;
import unnamed.JamPositionReportRepository;
import unnamed.JamRepository;
import unnamed.MkdsExerciseRepository;
import unnamed.QuestionDataCache;
import unnamed.RunningJamsManager;
import unnamed.Statistics2;
import unnamed.UiHelper;

@Route({"/{tiCourse}/report/unionMkds", "/{tiCourse}/report/generalMkds"})
public class GeneralMkdsReportActivity extends ReportActivity {

    // Set by Router injection at the start of onCreate; keeps 0.0 if injection supplies nothing.
    @RequestParam
    private double xingceScore = 0.0;
    private Jam jam;
    private JamPositionReport jamPositionReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come first, because the score check below reads the injected value.
        Router.getInstance().inject(this);
        // A negative score rejects the call and finishes.
        if (this.xingceScore < 0) {
            // super.onCreate still runs on the rejection path, because Android requires every
            // onCreate override to call it, even when the activity finishes at once.
            super.onCreate(savedInstanceState);
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        Statistics2.logEventWithId(10010602L, "type", "联合");
    }

    @Override
    public boolean isDataReady() {
        // Stays false until prepareLecture has stored a jam, even when the base data is ready.
        return jam != null && super.isDataReady();
    }

    @Override
    public QuestionDataCache getExerciseService() {
        return MkdsExerciseRepository.getInstance();
    }

    @Override
    public BaseExerciseReportFragment createReportFragment() {
        return UnionJamReportFragment.newInstance(xingceScore, jam, jamPositionReport, from);
    }

    @Override
    public void prepareLecture() throws Exception {
        try {
            // Both versions come from this one running-jams snapshot, so the jam fetch and the
            // position-report fetch use the same snapshot.
            RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            this.jam = JamRepository.getInstance().getJam(this.exerciseId, runningJams.getJamVersion());
            // The position report is only loaded for enrolled jams
            if (this.jam.getEnrollMode() != 0) {
                this.jamPositionReport = JamPositionReportRepository.getInstance().getJamPositionReport(this.exerciseId, runningJams.getLabelVersion(), this.token);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            if (this.jam == null) {
                throw e;
            }
        }
    }

    @Override
    public boolean shouldFetchExercise() {
        return false;
    }

    @Override
    public boolean shouldFinishOnError() {
        return true;
    }

    @Override
    public Exercise fetchExercise(String token) throws RequestAbortedException, ApiException {
        // Loads the exercise together with the user's answers for this course and exercise, using
        // the caller's token.
        return MkdsExerciseRepository.getInstance().getExerciseWithUserAnswers(getCourseId(), this.exerciseId, token);
    }

    @Override
    public void prepareFragmentArguments(BaseExerciseReportFragment fragment) {
        super.prepareFragmentArguments(fragment);
        Bundle arguments = fragment.getArguments();
        // The base call may leave the fragment without arguments, so a fresh Bundle is created
        // here and set on the fragment below.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt("course_id", getCourseId());
        // The jamId slot reuses exerciseId, and %f prints six decimals in the default locale. For
        // example, tiCourse x, course 3, exercise 7, from 1 and score 72.5 give
        // /x/report/unionMkds?courseId=3&exerciseId=7&from=1&xingceScore=72.500000&jamId=7 in an
        // English locale.
        arguments.putString("url", String.format(Locale.getDefault(),
                "/%s/report/unionMkds?courseId=%d&exerciseId=%d&from=%d&xingceScore=%f&jamId=%d",
                this.tiCourse, getCourseId(), this.exerciseId, this.from, xingceScore, this.exerciseId));
        fragment.setArguments(arguments);
    }
}
