/*
 * Shows a mock-exam report paper for one jam. newInstance packs the jam, position report,
 * full-report flag, difficulty and a from code into arguments, and onActivityCreated unpacks them.
 * loadReport then takes the report from the listener and either fills the header, title and member
 * banner or shows an empty view. The member banner opens a web report for members or routes others
 * to a member centre page, and it logs a statistics event in both cases. Subclasses can change the
 * title resource through refreshReport and can turn the banner off through shouldShowMemberReport.
 */
package com.vallenix.android.uni.feature.mkds.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.view.MkdsReportHeader;
import com.vallenix.android.uni.fragment.ExerciseReportPaperFragment;
import com.vallenix.android.uni.ui.report.ReportHeader;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.CourseManager;
import unnamed.DateUtils2;
import unnamed.ImageUrls;
import unnamed.JamUrls;
import unnamed.MemberManager;
import unnamed.QuizRangeFactory;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UniAppConfig;
import unnamed.UserSession;
import unnamed.ViewUtils;

public class MkdsReportFragment extends ExerciseReportPaperFragment {
    /**
     * The title bar's right button is shown only when this is true, the report is present and the
     * from argument is not 21.
     */
    protected boolean fullReport;
    private Jam jam;
    private JamPositionReport positionReport;
    /**
     * Passed with the report to the header's showScoreAndSigma.
     */
    private double difficulty;

    /**
     * The bundle keys here must match the ones read in onActivityCreated and isNotFromPromotion.
     * The from value is not cached in a field; it is read back from the arguments each time it is
     * needed.
     */
    public static MkdsReportFragment newInstance(Jam jam, JamPositionReport positionReport,
                                                 boolean fullReport, double difficulty, int from) {
        MkdsReportFragment fragment = new MkdsReportFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("mkds.data", jam);
        bundle.putParcelable("mkds.position.score", positionReport);
        bundle.putBoolean("is.full.report", fullReport);
        bundle.putDouble("mkds.difficulty", difficulty);
        bundle.putInt("from", from);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fields are filled before super.onActivityCreated, so anything the superclass runs
        // from there already sees them.
        jam = getArguments().getParcelable("mkds.data");
        positionReport = getArguments().getParcelable("mkds.position.score");
        fullReport = getArguments().getBoolean("is.full.report");
        difficulty = getArguments().getDouble("mkds.difficulty");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public ReportHeader createReportHeader() {
        return new MkdsReportHeader(getActivity());
    }

    @Override
    public void loadReport() {
        // A null report from the listener is the only failure case handled here, and it leads to
        // the empty view.
        if (listener.getReport() != null) {
            fillReport(jam, listener.getReport(), positionReport);
        } else {
            showLoadFailed();
        }
        // The title is set on both paths.
        reportBar.setTitleRes(refreshReport());
        // This runs after showLoadFailed and recomputes the right button, which stays hidden on
        // failure because the report is null.
        this.reportBar.setRightVisible(fullReport && isNotFromPromotion() && listener.getReport() != null);
    }

    private boolean isNotFromPromotion() {
        // Missing arguments count as not from promotion, so in that case the right button can
        // still appear.
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    private void showLoadFailed() {
        // Shows the empty view with the load-failed message, then hides both the right button and
        // the report button so no action works without a report.
        UiHelper.showEmptyView(reportContainer, getString(2131756163), true);
        this.reportBar.setRightVisible(false);
        reportButton.setVisibility(View.GONE);
    }

    protected void fillReport(Jam jam, ExerciseReport report, final JamPositionReport positionReport) {
        showReport(report);
        ((MkdsReportHeader) reportHeader).showScoreAndSigma(report, difficulty);
        ((MkdsReportHeader) reportHeader).showPositionDetail(positionReport);
        ((MkdsReportHeader) reportHeader).showExamStatus(report);
        updateTitleView(jam, report);
        reportFooter.setCapacityVisible(false);

        // The banner needs both the subclass hook and the jam's own member-report flag.
        if (shouldShowMemberReport() && jam.hasMemberReport()) {
            final String prefix = CourseManager.getInstance().getPrefixById(getCourseId());
            // Membership in either course is enough for the direct web report.
            boolean isXingceOrShenlunMember = MemberManager.getInstance().isMember("xingce") ||
                    MemberManager.getInstance().isMember("shenlun");
            String buttonText = isXingceOrShenlunMember ? "立即查看" : "开通会员";
            // Membership is checked once, when the banner is built, so a click uses that value
            // even if membership changes afterwards.
            final boolean finalIsXingceOrShenlunMember = isXingceOrShenlunMember;
            final Jam finalJam = jam;
            ((MkdsReportHeader) reportHeader).showMemberBanner("会员专属模考报告", "全方面数据分析 多维度分数排行",
                    buttonText, () -> openMockReport(finalIsXingceOrShenlunMember, prefix, finalJam));
        }
    }

    /**
     * A non-member with prefix "xingce" and jam id 123 is routed to "/xingce/member/center" with
     * fb_source "jam_memberpaper_xingce_123".
     */
    private void openMockReport(boolean xingceOrShenlunMember, String prefix, Jam jam) {
        if (xingceOrShenlunMember) {
            ActivityLauncher2.openWebPage(getActivity(), "会员模考报告",
                    getMockReportUrl());
        } else {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(String.format("/%s/member/center", prefix))
                    .addParam("fb_source", String.format("jam_memberpaper_xingce_%s", jam.getId()))
                    .build();
            Router.getInstance().route(getActivity(), request);
        }
        // The event is logged whichever branch ran, with is_member set to "1" or "0".
        Map<String, String> params = new HashMap<>();
        params.put("is_member", xingceOrShenlunMember ? "1" : "0");
        params.put("type", "行测");
        Statistics2.logEventWithId(10010603L, params);
    }

    /**
     * Builds the depot base plus "/mockreport/xingce.html?uid=<userId>&jamId=<jamId>". It uses the
     * jam field, not a parameter.
     */
    private String getMockReportUrl() {
        return ImageUrls.getDepotUrl() +
                String.format("/mockreport/xingce.html?uid=%s&jamId=%s", UserSession.getInstance().getUserId(), jam.getId());
    }

    protected void updateTitleView(Jam jam, ExerciseReport report) {
        // Skipped when the title view or the jam is null. The report is not checked here, because
        // the caller only passes a report that loaded.
        if (titleView != null && jam != null) {
            String contentHint = getResources().getString(2131756175);
            String timeHint = getResources().getString(2131756174);
            // The content shows the jam subject and the report's start-to-end time range.
            titleView.setContent(contentHint, jam.getSubject(), timeHint,
                    DateUtils2.formatDateRangeWithTime(report.getJamStartTime(), report.getJamEndTime()));
        }
    }

    /**
     * Builds the share text from the app name, jam subject, score, score rank and full app name.
     * The %% gives a literal percent sign after the rank. Share type 4 also gets plain text, and
     * share type 5 also posts the share request itself.
     */
    @Override
    public ShareInfo getShareInfo(int shareType) throws ApiException {
        ShareInfo shareInfo = new ShareInfo();
        String desc = String.format("我参加了%s组织的%s，得%s分，击败了%s%%的模考考生（分享自@%s）",
                getString(R.string.app_name), jam.getSubject(),
                ViewUtils.formatDouble(report.getScore()),
                ViewUtils.formatDouble(report.getScoreRank()),
                UniAppConfig.getFullName());
        String shareUrl = JamUrls.getSharesUrl(getCourseId(), report.getShareId());
        shareInfo.setJumpUrl(shareUrl);
        shareInfo.setDescription(desc);
        shareInfo.setTitle(getShareTitle());
        if (shareType == 4) {
            // The text is "#subject#" followed by the description and the share URL.
            shareInfo.setText(String.format("#%s#", jam.getSubject()) + desc + shareUrl);
        }
        // The image first gets the QR flag set to true.
        shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), true));
        if (shareType == 5) {
            shareInfo.setJumpText(Utils.getApp().getString(2131756957));
            if (getArguments() != null) {
                shareInfo.setNativeUrl(getArguments().getString("url"));
            }

            // Sends the share with the tiCourse argument and the jam id from the report's jam
            // stats. Only after this call is the image URL replaced by the version with the QR
            // flag false.
            ShareUtils.share(getArguments().getString("tiCourse"),
                    shareInfo, new ShareUtils.RequestBody(1)
                            .add("jamId", report.getJamStat().getJamId()));
            shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), false));
        }
        return shareInfo;
    }

    /**
     * Subclasses may override this to change the share title.
     */
    protected String getShareTitle() {
        return String.format("我参加了%s模考大赛，晒晒我的模考报告", getString(R.string.app_name));
    }

    @Override
    public int[] getShareTypes() {
        return QuizRangeFactory.getDefaultQuizRange().getIndexes();
    }

    /**
     * Returns a string resource id, which loadReport uses as the title bar's title.
     */
    protected int refreshReport() {
        return 2131756162;
    }

    /**
     * Subclasses return false to suppress the member banner.
     */
    protected boolean shouldShowMemberReport() {
        return true;
    }
}
