/*
 * Footer for a quick exercise report. bindReport passes the report's keypoints to a capacity
 * panel, or hides the panel when the list is empty. bindLecture shows a lecture banner whose click
 * handler opens the lecture's URL through the router and, if a log URL exists, fires a request to
 * it on the IO scheduler. Results and errors of that request are discarded.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.CollectionUtils2;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.Router;
import unnamed.StringUtils2;

public class ExerciseQuickReportFooter extends FbLinearLayout {
    @BindView
    CapacityPanel capacityPanel;
    @BindView
    RecExerciseReportBanner recExerciseReportBanner;

    public ExerciseQuickReportFooter(Context context) {
        super(context);
    }

    public ExerciseQuickReportFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseQuickReportFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated into this view first so that ButterKnife.bind can find
        // capacityPanel and recExerciseReportBanner among the children.
        inflater.inflate(2131493806, this);
        ButterKnife.bind(this);
    }

    public void bindReport(ExerciseReport report) {
        showKeypoints(report);
    }

    private void showKeypoints(ExerciseReport report) {
        // An empty keypoint list hides the panel and returns. This method only hides the panel and
        // never sets it visible.
        if (CollectionUtils2.isEmpty(report.getKeypoints())) {
            capacityPanel.setVisibility(GONE);
            return;
        }

        capacityPanel.setKeypoints(report.getKeypoints());
    }

    public void bindLecture(RecLecture lecture) {
        // A null lecture returns at once and leaves the banner's visibility unchanged.
        if (lecture == null) {
            return;
        }
        recExerciseReportBanner.setVisibility(VISIBLE);
        // The click callback captures the lecture, so the click acts on the lecture bound here.
        recExerciseReportBanner.bindLecture(lecture, () -> onLectureClick(lecture));
    }

    private void onLectureClick(RecLecture lecture) {
        // Navigation and logging are independent: each runs only when its own URL is non-empty, so
        // either, both or neither can happen.
        if (!StringUtils2.isEmpty(lecture.getUrl())) {
            Router.getInstance().open(getContext(), lecture.getUrl());
        }

        if (!StringUtils2.isEmpty(lecture.getLogUrl())) {
            // The log request runs on the IO scheduler and is observed on the main thread. Both
            // the success and error handlers are empty, so a failed log is dropped silently.
            NetworkCalls.requestAsync(() -> logLecture(lecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> {}, error -> {});
        }
    }

    /**
     * It is static and takes the lecture as an argument, so the background request holds no
     * reference to this view. It requests the log URL with null as the second argument and Void as
     * the response type.
     */
    private static Void logLecture(RecLecture lecture) throws Exception {
        return NetworkCalls.requestObject(
                lecture.getLogUrl(),
                null,
                Void.class,
                false);
    }
}
