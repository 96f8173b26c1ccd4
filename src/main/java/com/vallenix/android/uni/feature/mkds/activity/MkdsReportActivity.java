/*
 * Drives the report screen for a mock exam session, called a jam here, on top of the shared
 * ReportActivity flow. prepareLecture loads the jam, marks whether the user is among its running
 * jams and, for users outside them, may load a position report. createReportFragment later hands
 * those values plus the sheet difficulty to MkdsReportFragment, and isDataReady holds the screen
 * back until the jam exists. Exercise data comes from the shared MkdsExerciseRepository, whose
 * version supplier is re-pointed at this activity on every lookup. The fragment's arguments also
 * receive the course id and a route url built from the activity's fields.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.os.Bundle;

import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.vallenix.android.uni.feature.mkds.fragment.MkdsReportFragment;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.LectureRecApi;
import unnamed.Statistics2;
import unnamed.ResultObserver;
import unnamed.MkdsNavigator;
import unnamed.JamRepository;
import unnamed.JamPositionReportRepository;
import unnamed.MkdsExerciseRepository;
import unnamed.RunningJamsManager;
import unnamed.QuestionDataCache;
import unnamed.CollectionUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route({"/{tiCourse}/report/mkds"})
public class MkdsReportActivity extends ReportActivity {
    // Null until prepareLecture succeeds, so isDataReady stays false before that.
    protected Jam jam;
    protected JamPositionReport jamPositionReport;
    // Starts true and is cleared only when the loaded jam's id matches one of the running jams, so
    // a failed or skipped check leaves the user treated as not enrolled.
    protected boolean notEnrolled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event with a fixed event id each time the screen is created, including
        // on recreation.
        Statistics2.logEventWithId(10010602L, "type", "行测");
    }

    @Override
    public QuestionDataCache getExerciseService() {
        MkdsExerciseRepository repository = MkdsExerciseRepository.getInstance();
        // The repository is a shared instance, so this call re-points its version supplier at this
        // activity, which it refers to weakly. The supplier yields the report's province id.
        WeakReference<MkdsReportActivity> ref = new WeakReference<>(this);
        repository.setVersionSupplier(v -> {
            MkdsReportActivity activity = ref.get();
            // A collected or finishing activity yields 0 rather than a province id from a screen
            // that is going away.
            if (activity == null || activity.isFinishing()) {
                return 0L;
            }
            return activity.getProvinceId(v);
        });
        return repository;
    }

    // Returns 0 until exerciseReport has been loaded; the Void parameter is ignored and exists
    // only so this method fits the supplier lambda.
    private Long getProvinceId(Void v) {
        if(exerciseReport != null)
            return exerciseReport.getProvinceId();
        return 0l;
    }

    @Override
    public boolean shouldFinishOnError() {
        return true;
    }

    @Override
    public BaseExerciseReportFragment createReportFragment() {
        // Stays 0 when either the exercise or its sheet is missing, so the fragment always
        // receives a number.
        double difficulty = 0;
        if (exercise != null && exercise.getSheet() != null) {
            difficulty = exercise.getSheet().getDifficulty();
        }
        return MkdsReportFragment.newInstance(jam, jamPositionReport, notEnrolled, difficulty, from);
    }

    // Data is ready only once the jam has been loaded.
    @Override
    public boolean isDataReady() {
        return jam != null && super.isDataReady();
    }

    @Override
    public void prepareLecture() throws Exception {
        super.prepareLecture();

        // API and abort errors are printed and then passed on to the caller.
        try {
            // The running jams object supplies the version keys for both repository lookups and
            // the list that decides enrollment.
            RunningJams jams = RunningJamsManager.getInstance().getRunningJams(getActivity());
            jam = JamRepository.getInstance().getJam(exerciseId, jams.getJamVersion());
            for (RunningJam e : jams.getRunning()) {
                // Ids are compared as ints, and the loop stops at the first match.
                if (jam.getId() == e.getId()) {
                    notEnrolled = false;
                    break;
                }
            }
            // The position report is fetched only for users outside the running jams and only when
            // the jam's enrollMode is non-zero; otherwise the field keeps whatever it held, null
            // on a fresh activity.
            if (notEnrolled && jam.getEnrollMode() != 0) {
                jamPositionReport = JamPositionReportRepository.getInstance().getJamPositionReport(exerciseId, jams.getLabelVersion(), token);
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
    public void requestRecLecture() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where recLecture is written.
        LectureRecApi.getExerciseFinishLecture(exerciseId, tiCourse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<RecLectureWrapper>() {
                    @Override
                    public void onNext(RecLectureWrapper recLectureWrapper) {
                        handleRecLecture(recLectureWrapper);
                    }

                    public void handleRecLecture(RecLectureWrapper recLectureWrapper) {
                        // The base observer sees the value before the first item is taken; a null
                        // wrapper or empty item list leaves recLecture unchanged.
                        super.onNext(recLectureWrapper);
                        if (recLectureWrapper != null && !CollectionUtils2.isEmpty(recLectureWrapper.getItems())) {
                            recLecture = recLectureWrapper.getItems().get(0);
                        }
                    }
                });
    }

    @Override
    public Exercise fetchExercise(String solutionVersion) throws RequestAbortedException, ApiException {
        // Going through getExerciseService also re-points the shared repository's version supplier
        // at this activity before the fetch.
        return ((MkdsExerciseRepository) getExerciseService()).getExerciseWithUserAnswers(getCourseId(), exerciseId, solutionVersion);
    }

    @Override
    public void openAnswerAnalysis(int index, int questionId, int answerStatus, int filterType, int from) {
        // Reads the province id straight from exerciseReport, so this relies on the report having
        // been loaded before a solution is opened.
        MkdsNavigator.openSolution(this, index, questionId, exerciseReport.getProvinceId(), answerStatus, filterType, token);
        // The event is logged only for a from value of 21; a filterType of 1 gets one label and
        // every other value the other.
        if (from == 21) {
            Statistics2.logEventWithId(10012604L,
                    "type", filterType == 1 ? "错题解析" : "全部解析");
        }
    }

    @Override
    public void prepareFragmentArguments(BaseExerciseReportFragment reportFragment) {
        super.prepareFragmentArguments(reportFragment);
        Bundle args = reportFragment.getArguments();
        // Existing arguments from the base class are kept and extended; a fresh Bundle is used
        // only when none were set.
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("course_id", getCourseId());
        // exerciseId fills both the exerciseId and jamId parameters; for example tiCourse "x",
        // course 3, exercise 42 and from 5 give
        // "/x/report/mkds?courseId=3&exerciseId=42&jamId=42&from=5".
        args.putString("url", String.format(Locale.getDefault(),
                "/%s/report/mkds?courseId=%d&exerciseId=%d&jamId=%d&from=%d", tiCourse, getCourseId(), exerciseId, exerciseId, from));
        reportFragment.setArguments(args);
    }
}
