/*
 * Shows the report for a forecast jam on top of the Mkds report screen. prepareLecture loads the
 * jam by id and jam version and marks it enrolled when it appears among the running forecasts.
 * When the jam is still not enrolled and its enroll mode is non-zero, a position report is loaded
 * as well. createReportFragment passes these values to the forecast report fragment. The exercise
 * service is the shared forecast loader, whose supplier reads the province id from the current
 * report.
 */
package com.vallenix.android.uni.feature.forecast.activity;

import android.os.Bundle;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.forecast.ui.ForecastReportFragment;
import com.vallenix.android.uni.feature.mkds.activity.MkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.ForecastExerciseLoader;
import unnamed.ForecastNavigator;
import unnamed.JamRepository;
import unnamed.JamPositionReportRepository;
import unnamed.RunningJamsManager;
import unnamed.QuestionDataCache;

@Route(value = {"/{tiCourse}/report/forecast"})
public class ForecastReportActivity extends MkdsReportActivity {

    @Override
    public QuestionDataCache getExerciseService() {
        ForecastExerciseLoader loader = ForecastExerciseLoader.getInstance();
        // The shared loader's province supplier is replaced on every call and refers weakly to
        // this activity.
        WeakReference<ForecastReportActivity> ref = new WeakReference<>(this);
        // Returns 0 when the activity is gone or finishing; otherwise it returns the report's
        // province id, which is also 0 before the report has loaded.
        loader.setVersionSupplier(v -> {
            ForecastReportActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return 0L;
            }
            return activity.getProvinceId(v);
        });
        return loader;
    }

    private Long getProvinceId(Void v) {
        if (exerciseReport != null) {
            return exerciseReport.getProvinceId();
        }
        return 0L;
    }

    @Override
    public BaseExerciseReportFragment createReportFragment() {
        return ForecastReportFragment.newInstance(jam, jamPositionReport, notEnrolled);
    }

    @Override
    public void prepareLecture() throws Exception {
        try {
            RunningJams jams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            jam = JamRepository.getInstance().getJam(exerciseId, jams.getJamVersion());
            // notEnrolled is only set to false here; its starting value comes from the base
            // activity.
            for (RunningJam running : jams.getForecastRunning()) {
                if (jam.getId() == running.getId()) {
                    notEnrolled = false;
                    break;
                }
            }
            // Example: a jam missing from the running forecasts with enroll mode 2 gets a position
            // report, while one with mode 0 does not.
            if (notEnrolled && jam.getEnrollMode() != 0) {
                jamPositionReport = JamPositionReportRepository.getInstance().getJamPositionReport(exerciseId, jams.getLabelVersion());
            }
        } catch (ApiException e) {
            e.printStackTrace();
            throw e;
        } catch (RequestAbortedException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void openAnswerAnalysis(int courseId, int exerciseId, int questionIndex, int pageId, int scene) {
        ForecastNavigator.openForecastSolution(this, courseId, exerciseId, exerciseReport.getProvinceId(), questionIndex, pageId, token);
    }

    @Override
    public void prepareFragmentArguments(BaseExerciseReportFragment newInstance) {
        super.prepareFragmentArguments(newInstance);
        Bundle arguments = newInstance.getArguments() == null ?
                new Bundle() : newInstance.getArguments();
        arguments.putInt("course_id", getCourseId());
        // The url carries tiCourse, course id, jam id and from, giving for example
        // "/c/report/forecast?courseId=1&jamId=2&from=0"; because of %d, from must be an integer.
        arguments.putString("url", String.format(Locale.getDefault(),
                "/%s/report/forecast?courseId=%d&jamId=%d&from=%d", tiCourse, getCourseId(), exerciseId, from));
        newInstance.setArguments(arguments);
    }
}
