/*
 * Shows the bottom of an essay report. init inflates the footer layout, binds the lecture banner
 * and looks up the divider and the capacity panel. bindKeypoints gives the report's keypoints to
 * the panel and hides the divider when the panel is not shown. bindLecture reveals the banner and
 * wires its click to openLecture, which routes to the lecture URL and sends a log request in the
 * background. applyTheme repaints the divider and the footer background.
 */
package com.vallenix.android.essay.feature.smartcheck.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.lecture.RecExerciseReportBanner;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.essay.feature.smartcheck.ui.CapacityPanel;

import unnamed.AppResources3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.NetworkCalls;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.Themable;
import unnamed.UiHelper;

public class EssayReportFooter extends FbLinearLayout implements Themable {

    private View dividerView;
    private CapacityPanel capacityPanel;
    @BindView
    RecExerciseReportBanner recExerciseReportBanner;

    public EssayReportFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EssayReportFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayReportFooter(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_report_footer, this);
        ButterKnife.bind(this);
        // Adds a 15dp top gap and sets the left, right and bottom padding to 0.
        setPadding(0, UiHelper.dpToPx(15), 0, 0);

        dividerView = findViewById(AppResources3.id.divider);
        capacityPanel = (CapacityPanel) findViewById(AppResources3.id.capacity_panel);
    }

    public void bindKeypoints(ExerciseReport report) {
        // The panel's visibility is read after setReports, so it reflects the keypoints just
        // passed in.
        capacityPanel.setReports(report.getKeypoints());
        if (capacityPanel.getVisibility() != View.VISIBLE) {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void bindLecture(RecLecture data) {
        // With no lecture, the banner keeps the visibility the layout gave it.
        if (data == null) {
            return;
        }
        recExerciseReportBanner.setVisibility(VISIBLE);
        recExerciseReportBanner.bindLecture(
                data,
                () -> openLecture(data));
    }

    private void openLecture(RecLecture recLecture) {
        if (!StringUtils2.isEmpty(recLecture.getUrl())) {
            Router.getInstance().open(getContext(), recLecture.getUrl());
        }
        if (!StringUtils2.isEmpty(recLecture.getLogUrl())) {
            // The log request runs on an IO thread, and both its result and any error are
            // discarded, so a failed log has no effect on the page already opened above.
            NetworkCalls.requestAsync(() -> logLecture(recLecture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ignored -> {}, throwable -> {});
        }
    }

    private static Void logLecture(RecLecture lecture) throws Exception {
        return NetworkCalls.requestObject(lecture.getLogUrl(), null, Void.class, false);
    }

    @Override
    public void applyTheme() {
        // The base theme is applied first, and the divider and footer backgrounds are set over it.
        super.applyTheme();
        getThemePlugin().applyBackgroundToChild(this, AppResources3.id.divider, AppResources3.color.bg_report_divider);
        getThemePlugin().applyBackgroundDrawable(this, AppResources3.color.bg_report);
    }
}
