/*
 * Shows the report for one finished mock exam. It first fetches the running-jams data, then
 * requests the Jam details and the ExerciseReport for exerciseId in parallel. On the main thread
 * it stores both into the jam and report fields and calls showReport. The title view, member
 * banner, member links and exit route all read those two fields, so each depends on a successful
 * load having run first. Statistics events are logged on create and on each banner click.
 */
package com.vallenix.android.essay.feature.jam.activity;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.jam.data.Jam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayBaseReportActivity;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportTitleView;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppResources3;
import unnamed.DateUtils;
import unnamed.ImageUrls;
import io.reactivex.schedulers.Schedulers;
import unnamed.JamApiUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MemberManager;
import unnamed.NetworkCalls;
import unnamed.ApiRequest;
import io.reactivex.ObservableSource;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.RunningJamsCache;
import unnamed.Statistics2;
import unnamed.UserSession;

/**
 * Registered with the router under this path with priority 1; exerciseId, report, header and
 * mContextDelegate come from EssayBaseReportActivity.
 */
@Route(value = {"/shenlun/report/mkds"}, priority = 1)
public class EssayJamReportActivity extends EssayBaseReportActivity {
    // Null until handleReportData assigns it from the loaded map; createTitleView, onHeaderReady,
    // openReportPage, scrollListToTop and onExitReport all read it.
    private Jam jam;

    public EssayJamReportActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.logEventWithId(10010602L, "type", "申论");
    }

    @Override
    public void loadReport() {
        // The loading dialog is closed in both onNext and onError, so every finished load leaves
        // it hidden.
        this.mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        EssayJamReportActivity activity = this;
        // A failed running-jams lookup is replaced by a default-constructed RunningJams, so the
        // jam and report requests still run with whatever version that object reports. The two
        // dependent requests start inside flatMap, only after the running-jams step emits.
        this.logReportLeave().onErrorReturnItem(new RunningJams()).flatMap((s) -> {
            return activity.loadJamAndReport(s);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<Map<String, BaseData>>() {
            @Override
            public void onNext(Map<String, BaseData> s) {
                this.handleReportData(s);
            }

            public void handleReportData(Map<String, BaseData> s) {
                EssayJamReportActivity.this.mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                // Values are looked up by fully qualified class name, the same keys packReports
                // writes; a missing entry yields null.
                EssayJamReportActivity.this.jam = (Jam)s.get(Jam.class.getName());
                EssayJamReportActivity.this.report = (ExerciseReport)s.get(ExerciseReport.class.getName());
                EssayJamReportActivity.this.showReport();
                // A video loads only when the report exists, says it has a video and carries a
                // positive paper id; the long id is narrowed to int for loadVideo.
                if (EssayJamReportActivity.this.report != null && EssayJamReportActivity.this.report.hasVideo() && EssayJamReportActivity.this.report.getPaperId() > 0L) {
                    EssayJamReportActivity.this.loadVideo((int)EssayJamReportActivity.this.report.getPaperId());
                }

                EssayJamReportActivity.this.loadRecLecture();
            }

            @Override
            public void onError(Throwable error) {
                // Any failure from zip, meaning either the jam request or the report request, ends
                // here, so nothing is shown partially.
                EssayJamReportActivity.this.mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                EssayJamReportActivity.this.showLoadFailure();
            }
        });
    }

    private ObservableSource<Map<String, BaseData>> loadJamAndReport(RunningJams runningJams) throws Exception {
        // zip emits once, only after the jam request and the report request have each produced an
        // item, and it errors if either does. The jam version taken from runningJams selects the
        // CDN url that is requested.
        return Observable.zip(this.loadJam(this.exerciseId, runningJams.getJamVersion()), this.loadExerciseReport(this.exerciseId), (jam, report) -> {
            return packReports(jam, report);
        });
    }

    // Keys are class names so handleReportData can fetch each value by its type.
    private static Map<String, BaseData> packReports(Jam jam, ExerciseReport report) throws Exception {
        Map<String, BaseData> paperData = new HashMap();
        paperData.put(Jam.class.getName(), jam);
        paperData.put(ExerciseReport.class.getName(), report);
        return paperData;
    }

    private RunningJams fetchRunningJams() throws Exception {
        return RunningJamsCache.getInstance().getRunningJams(this.getActivity());
    }

    // Wraps the cached running-jams lookup as an Observable; loadReport uses its result only to
    // get the jam version.
    public Observable<RunningJams> logReportLeave() {
        EssayJamReportActivity spec = this;
        return NetworkCalls.requestAsync(() -> {
            RunningJams runningJams = spec.fetchRunningJams();
            return runningJams;
        });
    }

    // Blocking fetch of the Jam from the versioned CDN url; loadJam wraps it for asynchronous use.
    private static Jam fetchJam(long exerciseId, long version) throws Exception {
        return (Jam) NetworkCalls.requestObject(JamApiUrls.getCdnV3Url(exerciseId, version), null, Jam.class, false);
    }

    public Observable<Jam> loadJam(long exerciseId, long version) {
        return NetworkCalls.requestAsync(() -> {
            Jam result = fetchJam(exerciseId, version);
            return result;
        });
    }

    // Blocking fetch of the report for the exercise; loadExerciseReport wraps it for asynchronous
    // use.
    private static ExerciseReport fetchExerciseReport(long exerciseId) throws Exception {
        return (ExerciseReport) NetworkCalls.requestObject(JamApiUrls.getReportUrl(exerciseId), null, ExerciseReport.class, false);
    }

    public Observable<ExerciseReport> loadExerciseReport(long exerciseId) {
        return NetworkCalls.requestAsync(() -> {
            ExerciseReport result = fetchExerciseReport(exerciseId);
            return result;
        });
    }

    @Override
    public View createTitleView() {
        // Builds the header from jam and report, which handleReportData sets before it calls
        // showReport.
        EssayReportTitleView titleView = new EssayReportTitleView(this.getActivity());
        TextView tvTime = (TextView)titleView.findViewById(AppResources3.id.exam_time_view);
        tvTime.setVisibility(View.VISIBLE);
        // The time line is a resource label followed by the jam's start-to-end range formatted by
        // DateUtils.
        tvTime.setText(this.getResources().getString(AppResources3.string.jam_exam_time) + DateUtils.formatDateRange(this.jam.getStartTime(), this.jam.getEndTime()));
        // The participant-count line stays hidden unless the report carries jam statistics.
        if (this.report.getJamStat() != null) {
            TextView personCount = (TextView)titleView.findViewById(AppResources3.id.user_count_view);
            personCount.setVisibility(View.VISIBLE);
            personCount.setText("共" + this.report.getJamStat().getTotalUser() + "人参加模考");
        }

        titleView.bindTitleAndRank(this.jam.getSubject(), this.report.getScoreRank());
        return titleView;
    }

    @Override
    public void onHeaderReady() {
        // The banner appears only when the jam's member-report flag is positive. Membership in
        // either xingce or shenlun counts, and isMember is captured here, so a click acts on
        // membership as it was when the header became ready.
        if (this.jam.hasMemberReport()) {
            boolean isMember = MemberManager.getInstance().isMember("xingce") || MemberManager.getInstance().isMember("shenlun");
            String actionText = isMember ? "立即查看" : "开通会员";
            EssayJamReportActivity activity = this;
            this.header.showMemberBanner("会员专属模考报告", "全方面数据分析 多维度分数排行", actionText, () -> {
                activity.openReportPage(isMember);
            });
        }
    }

    // Members are routed to an in-app browser showing the mock report page. Others go to the
    // shenlun member center with a source tag; for example, jam id 123 gives fb_source
    // jam_memberpaper_shenlun_123. In both cases an event then records is_member as 1 or 0.
    private void openReportPage(boolean isMember) {
        if (isMember) {
            Router.getInstance().route(this.getActivity(), (new ApiRequest.Builder()).setUrl("/browser").addParam("title", "会员模考报告").addParam("url", this.scrollListToTop()).build());
        } else {
            ApiRequest request = (new ApiRequest.Builder()).setUrl(String.format("/%s/member/center", "shenlun")).addParam("fb_source", String.format("jam_memberpaper_%s_%s", "shenlun", this.jam.getId())).build();
            Router.getInstance().route(this.getActivity(), request);
        }

        Map<String, String> extra = new HashMap();
        extra.put("is_member", isMember ? "1" : "0");
        extra.put("type", "申论");
        Statistics2.logEventWithId(10010603L, new Object[]{extra});
    }

    // Builds the member report url from the depot base; for example, user 42 and jam 7 give
    // <depot>/mockreport/shenlun.html?uid=42&jamId=7.
    private String scrollListToTop() {
        return ImageUrls.getDepotUrl() + String.format("/mockreport/shenlun.html?uid=%s&jamId=%s", UserSession.getInstance().getUserId(), this.jam.getId());
    }

    @Override
    public void onExitReport() {
        // Passes the loaded report object itself, together with the jam id, to the analysis route.
        Router.getInstance().route(this.getActivity(), (new ApiRequest.Builder()).setUrl("/shenlun/analysis/mkds").addParam("jamId", this.jam.getId()).addParam("report", this.report).addParam("from", "analysis").build());
    }

    @Override
    public String getTitleText() {
        return "模考报告";
    }

    @Override
    public String getJamType() {
        return "type.jam";
    }

    @Override
    public String getReportTypeKey() {
        return "模考";
    }
}
