/*
 * Fills an exam report header made up of a score panel, a statistics panel, an optional position
 * ranking panel, a score trend chart, a banner and a one-line summary of answer results. init
 * inflates the header layout into this view and binds the fields that every other method uses.
 * setReport stores the report and draws the statistics and the trend. The score, banner, position
 * and exam-status parts are drawn only when callers invoke their own methods.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.advert.member.JamMemberReportBanner;
import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.ui.report.ReportDistView;
import com.vallenix.android.uni.ui.report.ReportHeader;
import com.vallenix.android.uni.ui.report.ReportImageAxis;
import com.vallenix.android.uni.ui.report.ReportPositionDetailPanel;
import com.live.puzzle.R;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import unnamed.AnswerUtils;
import unnamed.DateUtils2;
import unnamed.SpanUtils2;

public class MkdsReportHeader extends ReportHeader {
    @BindView
    ReportScorePanel reportScorePanel;
    @BindView
    JamMemberReportBanner memberReportBanner;
    @BindView
    ReportDetailPanel reportDetailPanel;
    @BindView
    ReportPositionDetailPanel reportPositionDetailPanel;
    @BindView
    ViewGroup reportTrendContainer;
    @BindView
    ReportDistView trendView;
    @BindView
    ReportImageAxis trendBgView;

    @BindView
    TextView examStatusLabelView;
    @BindView
    TextView examStatusDescView;

    /**
     * Set by setReport before fillStatistics runs, because fillStatistics reads this field instead
     * of taking a parameter.
     */
    protected ExerciseReport report;

    public MkdsReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MkdsReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkdsReportHeader(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.mkds_report_header, this);
        // Binding has to come after the inflate, because the bound views live in the layout that
        // was just added.
        ButterKnife.bind(this);
    }

    @Override
    public void setReport(ExerciseReport report) {
        this.report = report;
        fillStatistics();
        showTrend(report);
    }

    public void showScore(ExerciseReport report) {
        reportScorePanel.setScore("得分", report.getScore(), report.getFullMark());
    }

    /**
     * Does what showScore does, then passes sigma to the panel's difficulty display.
     */
    public void showScoreAndSigma(ExerciseReport report, double sigma) {
        reportScorePanel.setScore("得分", report.getScore(), report.getFullMark());
        reportScorePanel.updateDifficulty(sigma);
    }

    public void showMemberBanner(String specialLabel, String desc, String buttonText,
                                 JamMemberReportBanner.OnClickListener listener) {
        memberReportBanner.setVisibility(View.VISIBLE);
        memberReportBanner.bindData(specialLabel, desc, buttonText, listener);
    }

    /**
     * The linked map keeps insertion order, so the panel rows appear in the order they are put
     * here. The #.# pattern keeps at most one decimal, so 87.26 becomes 87.3 and 90.0 becomes 90.
     */
    private void fillStatistics() {
        LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
        DecimalFormat df = new DecimalFormat("#.#");
        details.put("模考最高分", df.format(report.getJamStat().getHighestScore()) + getContext().getString(R.string.fen));
        details.put("模考平均得分", df.format(report.getJamStat().getAvgScore()) + getContext().getString(R.string.fen));
        details.put("已击败考生", df.format(report.getScoreRank()) + getContext().getString(R.string.percentage));
        reportDetailPanel.setDetails(details);
    }

    public void showPositionDetail(JamPositionReport jamPositionReport) {
        // The panel is hidden when there is no report, no position info, or an enroll mode of 0.
        if (jamPositionReport == null || jamPositionReport.getJamEnrollPositionVO() == null
                || jamPositionReport.getEnrollMode() == 0) {
            reportPositionDetailPanel.setVisibility(GONE);
        } else {
            reportPositionDetailPanel.setVisibility(VISIBLE);
            String subtitle = "";
            // Names are joined with " - ": metas A and B give " - A - B", and the leading
            // separator is removed below, leaving "A - B". No metas leave an empty subtitle.
            for (JamEnrollPositionMeta meta : jamPositionReport.getJamEnrollPositionVO().getMetas()) {
                subtitle += " - " + meta.getPositionName();
            }
            if (subtitle.startsWith(" - ")) {
                subtitle = subtitle.substring(" - ".length());
            }
            // Enroll mode 2 puts the position id on a line above the position path
            String title = jamPositionReport.getEnrollMode() == 2
                    ? jamPositionReport.getPositionId() + "\n" + subtitle
                    : subtitle;
            reportPositionDetailPanel.updateDetails(title, jamPositionReport.getRank(), jamPositionReport.getTotal(),
                    jamPositionReport.getHighestScore(), jamPositionReport.getAvgScore());
        }
    }

    protected void showTrend(ExerciseReport report) {
        double sigma = report.getJamStat().getSigma();
        // Below a sigma of 5.0 the whole trend section is hidden and nothing is drawn, so 4.9
        // hides it and 5.0 shows it.
        if (sigma < 5.0) {
            reportTrendContainer.setVisibility(View.GONE);
            return;
        } else {
            reportTrendContainer.setVisibility(View.VISIBLE);
        }
        // The chart reads a SimpleUserReport, so the score, the average and the highest score are
        // copied into its forecast fields.
        SimpleUserReport simpleReport = new SimpleUserReport();
        simpleReport.setFullMark(report.getFullMark());
        simpleReport.setForecastScore(report.getScore());
        simpleReport.setAvgForecastScore(report.getJamStat().getAvgScore());
        simpleReport.setMaxForecastScore(report.getJamStat().getHighestScore());
        simpleReport.setSigma(sigma);
        trendBgView.setMaxValue(report.getFullMark());
        trendView.setReport(simpleReport, true);
    }

    public void showExamStatus(ExerciseReport report) {
        // A null report hides both the label and the description.
        if (report == null) {
            examStatusLabelView.setVisibility(View.GONE);
            examStatusDescView.setVisibility(View.GONE);
            return;
        }
        int rightCount = 0, wrongCount = 0, notAnswerCount = 0, partiallyRightCount = 0;
        if (report.getAnswers() != null) {
            // The checks run in order and the first match wins. A status that matches none of them
            // still counts toward the total below but falls in no category.
            for (AnswerReport answerReport : report.getAnswers()) {
                if (AnswerUtils.isResultTen(answerReport.getStatus())) {
                    notAnswerCount++;
                } else if (AnswerUtils.isStatusMinusOne(answerReport.getStatus())) {
                    wrongCount++;
                } else if (AnswerUtils.isStatusZero(answerReport.getStatus()) || AnswerUtils.isStatusFive(answerReport.getStatus())) {
                    partiallyRightCount++;
                } else if (AnswerUtils.isStatusOne(answerReport.getStatus())) {
                    rightCount++;
                }
            }
        }
        int totalQuestionCount = (report.getAnswers() != null) ? report.getAnswers().length : 0;
        String desc = getContext().getString(R.string.mkds_exam_status_tip_base, totalQuestionCount, rightCount, partiallyRightCount);
        if (wrongCount != 0) {
            desc += getContext().getString(R.string.mkds_exam_status_tip_wrong, wrongCount);
        }
        if (notAnswerCount != 0) {
            desc += getContext().getString(R.string.mkds_exam_status_tip_not_answered, notAnswerCount);
        }
        // The bold range starts at 5 plus the digit count of the total and covers the digits of
        // the right count. For example, a total of 20 and a right count of 15 give start 7 and end
        // 9. The wrong and not-answered parts are appended after the base text, so they do not
        // shift this range.
        int start = 5 + String.valueOf(totalQuestionCount).length();
        int end = start + String.valueOf(rightCount).length();
        // The elapsed-time sentence is appended last, whatever the counts are.
        desc += getContext().getString(R.string.mkds_exam_status_tip_time, DateUtils2.formatDuration(report.getElapsedTime()));
        examStatusDescView.setText(SpanUtils2.applyTextAppearance(getContext(), desc, R.style.FbTextBoldStyle, start, end));
    }
}
