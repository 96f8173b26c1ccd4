/*
 * Mini mock exam version of the essay exercise report: it reuses EssayExerciseReportActivity and
 * swaps in its own report request, title view, share action and exit target. The report is fetched
 * from the mini-jam report URL for the inherited exerciseId, with fullStatus set to 1 and the
 * route's token when there is one. Tapping the title bar's right icon builds share data on the io
 * scheduler, then opens the share dialog with it on the main thread. Leaving the report opens the
 * analysis page with the loaded report and the same token.
 */
package com.vallenix.android.essay.feature.miniJam;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.essay.feature.smartcheck.activity.EssayExerciseReportActivity;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayMiniJamReportTitleView;
import com.vallenix.android.module.share.VallenixShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.AppResources3;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.Statistics2;

@Route(value = "/shenlun/report/minimkds", priority = 1)
public class EssayMiniJamReportActivity extends EssayExerciseReportActivity {

    /**
     * Optional route parameter, forwarded as paramToken on the report request and as token to the
     * analysis page.
     */
    @RequestParam
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right title-bar icon becomes the share entry. Only onRightClick is overridden; the
        // other callbacks come from TitleBar.EmptyTitleBarListener.
        titleBar.setRightImageRes(AppResources3.drawable.title_bar_share);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // buildShareInfo runs on the io scheduler, and the share dialog is shown on the
                // main thread only for a non-null result. The event below is logged on every tap,
                // whether or not sharing succeeds.
                NetworkCalls
                        .requestAsync(this::buildShareInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<ShareInfo>() {
                            @Override
                            public void onNext(ShareInfo info) {
                                super.onNext(info);
                                if (info == null) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ShareInfo.class.getName(), info);
                                mContextDelegate.showDialog(VallenixShareFragment.class, bundle);
                            }
                        });
                Statistics2.logEventWithId(10021207);
            }

            // The share link points back to this report route with the current paper and exercise
            // ids, and the image comes from the loaded report. The request body sends exerciseId,
            // and sends paperId under the key sheetId.
            private ShareInfo buildShareInfo() throws Exception {
                ShareInfo info = new ShareInfo();
                info.setJumpText("查看报告详情");
                info.setNativeUrl(buildNativeUrl());
                info.setImageUrl(report.getShareUrl());
                return ShareUtils.share("shenlun", info, new ShareUtils.RequestBody(2).add("exerciseId", exerciseId).add("sheetId", paperId));
            }
        });

        Statistics2.logEventWithId(10021208);
    }

    @Override
    public Observable<ExerciseReport> logReportLeave() {
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("fullStatus", 1);
        if (!StringUtils2.isEmpty(token)) {
            requestParams.addParam("paramToken", token);
        }
        return NetworkCalls.requestAsync(() -> fetchReport(requestParams));
    }

    private ExerciseReport fetchReport(RequestParams requestParams) throws Exception {
        // The inherited exerciseId selects the report URL.
        ExerciseReport result = NetworkCalls.requestObject(ApiUrls.miniJamReportUrl(exerciseId), requestParams, ExerciseReport.class, false);
        return result;
    }

    @Override
    public View createTitleView() {
        // Binds the report already held in the report field. The explanation view inside the title
        // view opens the description dialog on click.
        EssayMiniJamReportTitleView view = new EssayMiniJamReportTitleView(getActivity());
        view.bindReport(report);
        view.findViewById(AppResources3.id.explaination_view).setOnClickListener(this::onReportDetailClick);
        return view;
    }


    private void onReportDetailClick(View view) {
        // A single-button dialog titled with a fixed string that shows the
        // mini_jam_explaination_detail text; setNegativeText(null) leaves only the positive
        // button.
        new AlertDialog.AlertDialogBuilder(getActivity())
                .setTitle("说明")
                .setMessage(getString(AppResources3.string.mini_jam_explaination_detail))
                .setPositiveText("知道了")
                .setNegativeText(null)
                .setManager(getDialogManager())
                .build()
                .show();
    }

    @Override
    public void onExitReport() {
        // Forwards the loaded report, its paper id, exerciseId and the token to the analysis
        // route, marking the origin as analysis.
        Router
                .getInstance()
                .open(getActivity(), new ApiRequest.Builder()
                        .setUrl("/shenlun/analysis")
                        .addParam("paperId", report.getPaperId())
                        .addParam("exerciseId", exerciseId)
                        .addParam("report", report)
                        .addParam("from", "analysis")
                        .addParam("token", token)
                        .build()
                );
    }

    /**
     * Builds a routing URL for this activity's own route with paperId and exerciseId;
     * buildShareInfo uses it as the share target.
     */
    private String buildNativeUrl() {
        return new ApiRequest.Builder()
                .setUrl("/shenlun/report/minimkds")
                .addParam("paperId", paperId)
                .addParam("exerciseId", exerciseId)
                .build()
                .getUrl();
    }

    @Override
    public String getJamType() {
        return "type.mini.jam";
    }

    @Override
    public String getReportTypeKey() {
        return "小模考";
    }

    @Override
    public int scrollListToTop() {
        return 25;
    }
}
