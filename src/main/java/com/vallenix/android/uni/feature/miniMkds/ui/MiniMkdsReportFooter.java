/*
 * The footer of the mock-exam report. It shows a knowledge-point capacity panel with its divider,
 * an answer card, and an optional recommended-lecture banner. bindReport and bindLecture are
 * independent and can be called in either order. A tap on the lecture banner opens the lecture URL
 * and fires a request to the log URL in the background.
 */
package com.vallenix.android.uni.feature.miniMkds.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.CapacityPanel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.RequestParams;
import unnamed.NetworkCalls;
import unnamed.Router;
import unnamed.StringUtils2;

public class MiniMkdsReportFooter extends FbLinearLayout {
    @BindView
    View capacityDivider;
    @BindView
    CapacityPanel capacityPanel;
    @BindView
    RecExerciseReportBanner recExerciseReportBanner;
    @BindView
    AnswerCardQuick answerCard;


    public MiniMkdsReportFooter(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated before binding, so that ButterKnife can find the child views.
        inflater.inflate(2131493810, this);
        ButterKnife.bind(this);
    }

    /**
     * report must not be null, because its keypoints are read without a check. The answer card
     * gets its delegate attached before it receives the report.
     */
    public void bindReport(ExerciseReport report, AnswerCardQuick.AnswerCardDelegate answerCardDelegate) {
        capacityPanel.setKeypoints(report.getKeypoints());
        // The divider is hidden or shown here. It follows whatever visibility
        // setKeypoints left on the panel.
        if (capacityPanel.getVisibility() == View.GONE) {
            capacityDivider.setVisibility(View.GONE);
        } else {
            capacityDivider.setVisibility(View.VISIBLE);
        }

        answerCardDelegate.attach(answerCard);
        answerCard.setReport(report);
    }

    public void bindLecture(RecLecture lecture) {
        // With a null lecture the banner is left at whatever visibility the layout gives it.
        if (lecture == null) {
            return;
        }

        // The banner is made visible only once a non-null lecture is present to bind.
        recExerciseReportBanner.setVisibility(VISIBLE);
        recExerciseReportBanner.bindLecture(lecture, () -> onLectureClick(lecture));
    }

    private void onLectureClick(RecLecture lecture) {
        // The URL check and the log-URL check are independent, so the log request can be sent even
        // when no page is opened.
        if (!StringUtils2.isEmpty(lecture.getUrl())) {
            Router.getInstance().open(getContext(), lecture.getUrl());
        }
        if (!StringUtils2.isEmpty(lecture.getLogUrl())) {
            // The log call runs on the IO scheduler and is delivered on main. Its result and any
            // error are discarded.
            NetworkCalls.requestAsync(() -> logLectureUrl(lecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { }, throwable -> { });
        }
    }

    /**
     * Requests the log URL with no parameters and a Void result type. It runs on whatever thread
     * the caller subscribes on, which here is the IO scheduler.
     */
    private static Void logLectureUrl(RecLecture lecture) throws Exception {
        return NetworkCalls.requestObject(lecture.getLogUrl(),
                (RequestParams) null, Void.class, false);
    }
}
