/*
 * Shows the combined report for a jam that pairs a xingce part with an essay part. The xingce
 * score arrives through the arguments, and showReport derives the essay score by subtracting it
 * from the report's total. showReport also sets up the title bar with a share action, the title
 * view, the scroll position and the header with score, position and member banner. When the report
 * or the jam is missing, it shows an empty view instead. getShareInfo builds the share text from
 * both scores and the rank, picks a jump target by share type, and for type 5 also posts the
 * share.
 */
package com.vallenix.android.uni.feature.mkds.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.magic.MagicScrollView;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;
import com.vallenix.android.uni.feature.mkds.view.MkdsReportHeader;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.CourseManager;
import unnamed.ImageUrls;
import unnamed.MemberManager;
import unnamed.QuizRangeFactory;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ViewUtils;

public class UnionJamReportFragment extends BaseExerciseReportFragment {
    /**
     * The bound view fields are filled by UnionJamReportFragment_ViewBinding from the layout and
     * set back to null on unbind, so they can be used only between binding and unbind.
     */
    @BindView
    protected MagicScrollView scrollView;
    @BindView
    protected TitleBar reportBar;
    @BindView
    protected FrameLayout reportContainer;
    @BindView
    protected ReportTitleView titleView;
    @BindView
    protected MkdsReportHeader header;
    /**
     * Both scores stay 0 until the arguments are read and showReport runs. A share built before
     * then would show 0 for both.
     */
    private double xingceScore = 0;
    private double essayScore = 0;
    private Jam jam;
    private JamPositionReport positionReport;

    /**
     * The from value stays in the arguments and is read by isNotFromPromotion.
     */
    public static UnionJamReportFragment newInstance(double xingceScore, Jam jam, JamPositionReport positionReport, int from) {
        UnionJamReportFragment fragment = new UnionJamReportFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("xingceScore", xingceScore);
        bundle.putParcelable("mkds.data", jam);
        bundle.putParcelable("mkds.position.score", positionReport);
        bundle.putInt("from", from);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        // A layout resource id, which must contain every view the binding looks up.
        return 2131493812;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read before super.onActivityCreated, so the jam and xingce score are set
        // for anything the superclass triggers.
        xingceScore = getArguments().getDouble("xingceScore");
        jam = getArguments().getParcelable("mkds.data");
        this.positionReport = getArguments().getParcelable("mkds.position.score");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showReport(ExerciseReport exerciseReport) {
        // The report is stored before the null check, so the field always holds the latest value,
        // even null.
        this.report = exerciseReport;
        if (report == null || jam == null) {
            showLoadFailed();
            return;
        }
        // The essay score is the union total minus the xingce part
        essayScore = report.getScore() - xingceScore;
        this.reportBar.setTitle("行测申论总体情况");
        // This visibility is only provisional; a later line resets it from isNotFromPromotion.
        this.reportBar.setRightVisible(true);
        // The right button opens the share dialog, which leads to getShareInfo.
        this.reportBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        String subject = jam.getSubject();
        String enrollText = jam.getEnrollShareText();
        // The title view is hidden unless both the subject and the enroll share text are
        // non-empty. The enroll text fills the time slot.
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(enrollText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            String contentHint = getResources().getString(2131756175);
            String timeHint = getResources().getString(2131756174);
            titleView.setContent(contentHint, subject, timeHint, enrollText);
        }

        // Posting defers the work until after layout, when the title view's height is known. A
        // visible title is scrolled past; otherwise the scroll view is refreshed.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (titleView.getVisibility() == View.VISIBLE) {
                    scrollView.scrollTo(0, titleView.getHeight());
                } else {
                    scrollView.refresh();
                }
            }
        });

        header.setReport(report);
        header.showScore(report);
        header.showPositionDetail(positionReport);
        header.showExamStatus(null);
        // This is the final right-button state for a loaded report: hidden only when the from
        // argument is 21.
        this.reportBar.setRightVisible(isNotFromPromotion());

        // The report button is hidden whenever the report loaded, whether or not the banner shows.
        reportButton.setVisibility(View.GONE);
        if (jam.hasMemberReport()) {
            final String prefix = CourseManager.getInstance().getPrefixById(getCourseId());
            boolean isXingceOrShenlunMember = MemberManager.getInstance().isMember("xingce") ||
                    MemberManager.getInstance().isMember("shenlun");
            String buttonText = isXingceOrShenlunMember ? "立即查看" : "开通会员";
            // Membership is fixed when the banner is built, so a click uses that value.
            final boolean finalIsXingceOrShenlunMember = isXingceOrShenlunMember;
            header.showMemberBanner("会员专属模考报告", "全方面数据分析 多维度分数排行",
                    buttonText, () -> openMockReport(finalIsXingceOrShenlunMember, prefix));
        }
    }

    /**
     * Differs from the other mock-report path only in the "union" fb_source tag, for example
     * "jam_memberpaper_union_123" for jam 123, and in the logged type.
     */
    private void openMockReport(boolean xingceOrShenlunMember, String prefix) {
        if (xingceOrShenlunMember) {
            ActivityLauncher2.openWebPage(getActivity(), "会员模考报告", getMockReportUrl());
        } else {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(String.format("/%s/member/center", prefix))
                    .addParam("fb_source", String.format("jam_memberpaper_union_%s", jam.getId()))
                    .build();
            Router.getInstance().route(getActivity(), request);
        }
        Map<String, String> params = new HashMap<>();
        params.put("is_member", xingceOrShenlunMember ? "1" : "0");
        params.put("type", "联合");
        Statistics2.logEventWithId(10010603L, params);
    }

    /**
     * Builds the depot base plus "/mockreport/union.html?uid=<userId>&jamId=<jamId>".
     */
    private String getMockReportUrl() {
        return ImageUrls.getDepotUrl() +
                String.format("/mockreport/union.html?uid=%s&jamId=%s", UserSession.getInstance().getUserId(), jam.getId());
    }

    private boolean isNotFromPromotion() {
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    /**
     * Only the right button is hidden here; the report button keeps its current visibility.
     */
    private void showLoadFailed() {
        UiHelper.showEmptyView(reportContainer, getString(R.string.load_data_fail));
        reportBar.setRightVisible(false);
    }

    @Override
    public ShareInfo getShareInfo(int type) throws ApiException {
        String title = String.format("%s－做题上课一站式服务平台", getString(R.string.app_name));
        // Uses the stored xingce score and the derived essay score, so the numbers match what
        // showReport computed.
        String desc = String.format("我在%s中行测%s分，申论%s分，击败%s%%考生。", jam.getSubject(), ViewUtils.formatDouble(xingceScore), ViewUtils.formatDouble(essayScore), ViewUtils.formatDouble(report.getScoreRank()));
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setDescription(desc);
        // Types 0 to 3 share one fixed jump URL. Type 4 gets tagged text and its own URL. Any
        // other type gets no jump URL here.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                shareInfo.setJumpUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.vallenix.android.servant");
                break;
            case 4:
                shareInfo.setText(String.format("#%s#", jam.getSubject()) + desc + "http://app.example/xingce?url_type=39&object_type=webpage&pos=1");
                shareInfo.setJumpUrl("http://app.example/xingce?url_type=39&object_type=webpage&pos=1");
                break;
            default:
        }

        // The QR-flagged image is set for every type. Type 5 replaces it after sending its share
        // request.
        shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), true));

        if (type == 5) {
            shareInfo.setJumpText(Utils.getApp().getString(2131756957));
            if (getArguments() != null) {
                shareInfo.setNativeUrl(getArguments().getString("url"));
            }

            // Posts the share with the tiCourse argument and the jam id from the report's jam
            // stats.
            ShareUtils.share(getArguments().getString("tiCourse"),
                    shareInfo, new ShareUtils.RequestBody(1)
                            .add("jamId", report.getJamStat().getJamId()));

            shareInfo.setImageUrl(ShareUtils.appendShowQr(report.getShareUrl(), false));
        }
        return shareInfo;
    }

    @Override
    public int[] getShareTypes() {
        return QuizRangeFactory.getDefaultQuizRange().getIndexes();
    }

    @Override
    public String getShareImageUrl(ShareInfo shareInfo) {
        return null;
    }
}
