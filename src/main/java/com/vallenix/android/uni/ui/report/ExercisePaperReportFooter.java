/*
 * Footer under a paper exercise report, holding a capacity panel, a recommended-lecture banner and
 * a chapter answer card. bind fills the capacity panel from the report's keypoints and builds the
 * answer card with at most five columns. setLecture separately shows the banner; a click on it
 * opens the lecture link and sends its log request in the background.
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
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;

import unnamed.NetworkCalls;
import unnamed.Router;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 报告展示控件
 */
public class ExercisePaperReportFooter extends FbLinearLayout {
    @BindView
    CapacityPanel capacityPanel;
    @BindView
    RecExerciseReportBanner recExerciseReportBanner;
    @BindView
    ChapterAnswerCard answerCard;

    private final int maxColumns = 5;

    public ExercisePaperReportFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExercisePaperReportFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExercisePaperReportFooter(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.exercise_paper_view_report_footer, this);
        ButterKnife.bind(this);
    }

    /**
     * The report is read only for its keypoints; questionCount and the card delegate drive the
     * answer card.
     */
    public void bind(ExerciseReport report, int questionCount, ChapterAnswerCard.CardDelegate cardDelegate) {
        updateCapacity(report);
        bindAnswerCard(questionCount, cardDelegate);
    }

    /**
     * Empty keypoints hide the panel here. Otherwise CapacityPanel.setKeypoints decides visibility
     * itself and may still hide the panel when no row results.
     */
    private void updateCapacity(ExerciseReport report) {
        if (CollectionUtils2.isEmpty(report.getKeypoints())) {
            capacityPanel.setVisibility(GONE);
        } else {
            capacityPanel.setKeypoints(report.getKeypoints());
        }
    }

    public void setCapacityVisible(boolean isVisible) {
        capacityPanel.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * A null lecture returns without touching the banner, so its visibility stays as the layout or
     * an earlier call left it.
     */
    public void setLecture(RecLecture recLecture) {
        if (recLecture == null) {
            return;
        }
        recExerciseReportBanner.setVisibility(VISIBLE);
        recExerciseReportBanner.bindLecture(recLecture, () -> openLecture(recLecture));
    }

    /**
     * The two steps are independent: an empty url skips navigation, but the log request still goes
     * out when a log url exists. The log call runs on the io scheduler, and its results and errors
     * are both discarded.
     */
    private void openLecture(RecLecture recLecture) {
        if (!StringUtils2.isEmpty(recLecture.getUrl())) {
            Router.getInstance().open(getContext(), recLecture.getUrl());
        }
        if (!StringUtils2.isEmpty(recLecture.getLogUrl())) {
            NetworkCalls.requestAsync(() -> logLecture(recLecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> {}, throwable -> {});
        }
    }

    private static Void logLecture(RecLecture recLecture) throws Exception {
        return (Void) NetworkCalls.requestObject(recLecture.getLogUrl(),
                null, Void.class, false);
    }

    /**
     * The delegate is attached to the card before bindPanels builds the panels.
     */
    private void bindAnswerCard(int questionCount, ChapterAnswerCard.CardDelegate cardDelegate) {
        cardDelegate.attach(answerCard);
        answerCard.bindPanels(questionCount, maxColumns);
    }
}
