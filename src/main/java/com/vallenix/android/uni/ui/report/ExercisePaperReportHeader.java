/*
 * Header for a paper-style exercise report. After inflating its layout and binding views in init,
 * it waits for bindReport, which stores the report and fills five sections in a fixed order:
 * score, detail rows, analysis video, score-distribution trend and an answer-status summary. Each
 * section reads the shared report field and decides on its own whether its container is shown. The
 * video section keeps its player between binds, and its callbacks open a member page through the
 * router and log events.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.report.ReportDetailPanel;
import com.vallenix.android.business.question.report.ReportScorePanel;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.uni.data.question.report.AnswerReport;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.live.puzzle.R;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import unnamed.AnswerUtils;
import unnamed.ApiRequest;
import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.DateUtils2;
import unnamed.Router;
import unnamed.SpanUtils2;
import unnamed.Statistics2;

public class ExercisePaperReportHeader extends ReportHeader {
    @BindView
    ReportScorePanel reportScorePanel;
    @BindView
    ReportDetailPanel reportDetailPanel;
    @BindView
    ExpandableCardView reportVideoContainer;
    @BindView
    ViewGroup reportTrendContainer;
    @BindView
    TextView reportTrendTitleView;
    @BindView
    ReportImageAxis reportTrendAxisView;
    @BindView
    ReportDistView reportTrendDistView;
    @BindView
    TextView reportExamStatusDescView;

    /**
     * Report from the latest bindReport call. Every fill method reads it, so it must be set before
     * any of them runs.
     */
    private ExerciseReport report;
    /**
     * Player created lazily on the first report that has a video, then reused for later binds.
     */
    private VipVideoView videoView;

    public ExercisePaperReportHeader(Context context) {
        super(context);
    }

    public ExercisePaperReportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExercisePaperReportHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up the inflated children.
        inflater.inflate(2131493805, this);
        ButterKnife.bind(this);
    }

    @Override
    public void bindReport(ExerciseReport report) {
        // The report is stored first because the fill methods take no arguments and read this
        // field.
        this.report = report;
        fillScorePanel();
        fillDetailPanel();
        fillVideo();
        fillTrend();
        fillExamStatus();
    }

    private void fillScorePanel() {
        // The panel gets the report's score and full mark, then its difficulty, which updates the
        // panel's difficulty display.
        reportScorePanel.setScore("得分", report.getScore(), report.getFullMark());
        reportScorePanel.updateDifficulty(report.getDifficulty());
    }

    private void fillDetailPanel() {
        // A report with zero or negative question count hides the detail panel and skips building
        // rows.
        if (report.getQuestionCount() <= 0) {
            reportDetailPanel.setVisibility(GONE);
            return;
        }
        reportDetailPanel.setVisibility(VISIBLE);
        // The "#.#" pattern keeps at most one decimal and drops a trailing zero. For example, 72.0
        // formats as "72" and 85.46 as "85.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // LinkedHashMap keeps insertion order, so the rows appear in the order they are put:
        // highest score, site average, then the beaten-percentage row.
        LinkedHashMap<String, String> details = new LinkedHashMap<>();
        // The label of the first row depends on the report type: type 1 uses one string resource
        // and any other type uses the other.
        details.put(getContext().getString(report.getType() == 1 ? 2131756469 : 2131755785),
                decimalFormat.format(report.getPaperHighestScore()) + getContext().getString(R.string.fen));
        details.put("全站平均得分",
                decimalFormat.format(report.getPaperAverageScore()) + getContext().getString(R.string.fen));
        details.put("已击败考生",
                (decimalFormat.format(report.getPaperScoreRank())) + getContext().getString(R.string.percentage));
        reportDetailPanel.setDetails(details);
    }

    private void fillVideo() {
        if (report.getVideo() != null) {
            Statistics2.getInstance();
            Statistics2.logEventWithId(10012904L);
            // The player is built only once and then rebound with new video info, so repeated
            // binds do not create new views.
            if (videoView == null) {
                videoView = new VipVideoView(getContext());
            }
            String skuPrefix = CourseSetManager2.getInstance().getCoursePrefix();
            String prefix = CourseManager.getInstance().getCurrentPrefix();
            // The video info pairs the course-set prefix with the report's video. The current
            // course prefix is passed separately and is also used in the callback URLs.
            final VipVideoView.VideoInfo videoInfo = new VipVideoView.VideoInfo(skuPrefix, report.getVideo());
            videoView.bind(videoInfo, prefix, new VipVideoView.VideoEventListener() {

                @Override
                public void onPlayStarted() {
                    Statistics2.logEventWithId(10012905L);
                }

                @Override
                public void onFreeClaim() {
                    // For prefix "p" and paper ID 42, this builds a request to "/p/member" with
                    // fb_source "member_paper_p_42", opens it through the router, then logs an
                    // event.
                    ApiRequest apiRequest = new ApiRequest.Builder()
                            .setUrl(String.format("/%s/member", prefix))
                            .addParam("fb_source", String.format("member_paper_%s_%s", prefix, report.getPaperId()))
                            .build();
                    Router.getInstance().open(getContext(), apiRequest);
                    Statistics2.logEventWithId(10012906L, new Object[0]);
                }

                @Override
                public void onBuyVip() {
                    ApiRequest apiRequest = new ApiRequest.Builder()
                            .setUrl(String.format("/%s/member", prefix))
                            .addParam("fb_source", String.format("member_paper_%s_%s", prefix, report.getPaperId()))
                            .build();
                    Router.getInstance().open(getContext(), apiRequest);
                    Statistics2.logEventWithId(10012906L, new Object[0]);
                }
            });
            reportVideoContainer.setTitle("试卷分析");
            // The card is expanded before it is made non-expandable, so it stays open and the user
            // cannot collapse it.
            reportVideoContainer.expand();
            reportVideoContainer.setExpandable(false);
            reportVideoContainer.setContent(videoView);
            reportVideoContainer.setVisibility(VISIBLE);
        } else {
            // Without a video, the whole card is hidden. Any player built earlier is kept in
            // videoView but is not shown.
            reportVideoContainer.setVisibility(GONE);
        }
    }

    private void fillTrend() {
        double sigma = report.getPaperScoreSigma();
        // A spread below 5.0 hides the trend section entirely, and nothing is passed to the axis
        // or distribution views.
        if (sigma < 5.0) {
            reportTrendContainer.setVisibility(GONE);
            return;
        }
        reportTrendContainer.setVisibility(VISIBLE);
        reportTrendTitleView.setText(report.getTrendLabel());

        // This local SimpleUserReport shadows the field, so the exercise report is reached through
        // this.report for the rest of the method.
        SimpleUserReport report = new SimpleUserReport();
        report.setFullMark(this.report.getFullMark());
        // The user's actual score is stored as the forecast score, and the paper's average as the
        // average forecast, so the distribution view can plot them against the spread.
        report.setForecastScore(this.report.getScore());
        report.setAvgForecastScore(this.report.getPaperAverageScore());
        report.setSigma(sigma);

        // The axis range is set to the paper's full mark, matching the full mark given to the
        // distribution data.
        reportTrendAxisView.setMaxValue(this.report.getFullMark());
        reportTrendDistView.setReport(report, true);
    }

    private void fillExamStatus() {
        int inplacementCount = 0;
        int partialCorrectCount = 0;
        int emptyCount = 0;
        // Each answer is counted in at most one bucket, and the first matching status check wins.
        // Statuses matching none of the checks add to no counter. A null answer array leaves all
        // counters at zero.
        if (report.getAnswers() != null) {
            for (AnswerReport answerReport : report.getAnswers()) {
                if (AnswerUtils.isResultEleven(answerReport.getStatus())) {
                    inplacementCount++;
                } else if (AnswerUtils.isResultTen(answerReport.getStatus())) {
                    partialCorrectCount++;
                } else if (AnswerUtils.isStatusMinusOne(answerReport.getStatus()) ||
                        AnswerUtils.isStatusZero(answerReport.getStatus())) {
                    emptyCount++;
                }
            }
        }
        // The total is the answer array's length, or 0 when it is null. It is not the report's
        // question count.
        int totalCount = report.getAnswers() != null ? report.getAnswers().length : 0;
        // The base text is formatted with the total, the report's correct count and the empty
        // count. The two optional segments are appended only when their counters are non-zero.
        String examStatusDesc = getContext().getString(2131755516,
                totalCount, report.getCorrectCount(), emptyCount);
        if (partialCorrectCount != 0) {
            examStatusDesc += getContext().getString(2131755518, partialCorrectCount);
        }
        if (inplacementCount != 0) {
            examStatusDesc += getContext().getString(2131755517, inplacementCount);
        }

        // The highlighted span covers the correct-count digits. It starts after a fixed 5
        // characters plus the total's digits, and its length is the number of digits in the
        // correct count. For example, total 20 and correct 15 give begin 7 and end 9.
        int begin = 5 + String.valueOf(totalCount).length();
        int end =  begin + String.valueOf(report.getCorrectCount()).length();
        // The elapsed-time segment is appended last, after the optional segments, so it does not
        // shift the span offsets computed above.
        examStatusDesc += getContext().getString(2131755519, DateUtils2.formatDurationShort(report.getElapsedTime()));

        reportExamStatusDescView.setText(SpanUtils2.applyTextAppearance(getContext(), examStatusDesc, 2131821023, begin, end));
    }
}
