/*
 * Routed screen that shows the report for a training-camp mixed exercise. The router fills
 * tiCourse, productId and exerciseId from the path and exerciseType from an optional request
 * parameter. onCreate shows a progress dialog and loads the report through ReportViewModel. When
 * the report arrives, the dialog is dismissed, the list is filled and the share and analysis
 * actions are wired up. Tapping a question or the analysis button opens either the camp analysis
 * page or the mixed solution page. Share opens the nested ShareFragment, which reads the same path
 * values from the copied intent extras and fetches share info over the network.
 */
package com.vallenix.android.shenlun.trainingcamp.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.AppResources6;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ReportAdapter;
import unnamed.ReportViewModel;
import unnamed.Router;
import unnamed.ShareChannelMapper;
import unnamed.ShareHandler;
import unnamed.ShenlunApi;
import unnamed.TikuUrls;

@Route({"/{tiCourse}/mix/report/{productId}/{exerciseId}"})
public class ShenlunCampReportActivity extends BaseActivity {

    @PathVariable
    private String tiCourse;
    // Defaults to 1 when the request omits it. Only 0 selects the camp analysis page; any other
    // value goes to the solution page.
    @RequestParam
    private int exerciseType = 1;
    @PathVariable
    private int productId;
    @PathVariable
    private int exerciseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog stays up until onReportLoaded dismisses it.
        dialogManager.showProgress(this, getString(AppResources6.string.loading));
        new ReportViewModel(tiCourse, productId, exerciseId).getReportLiveData()
                .observe(this, this::onReportLoaded);
    }

    private void onReportLoaded(ShenlunReport report) {
        dialogManager.dismissProgress();
        showReport(report);
    }

    private void showReport(ShenlunReport report) {
        recyclerView.setAdapter(new ReportAdapter(this::onIndexSelected, productId, report));
        // The share action is attached only once the report has loaded, so the title bar's right
        // button does nothing before that.
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                openShare(report);
            }
        });

        findViewById(AppResources6.id.view_analysis).setOnClickListener(this::onAnalysisClick);
    }

    // The adapter's callback expects a Void result, so this always returns null. index is the
    // tapped question's position.
    private Void onIndexSelected(Integer index) {
        openAnalysisOrSolution(index);
        return null;
    }

    private void onAnalysisClick(View v) {
        // The analysis button always starts from the first question.
        openAnalysisOrSolution(0);
    }

    private void openAnalysisOrSolution(Integer questionIndex) {
        // For example, course "sl", product 5 and exercise 42 give "/sl/camp/5/analysis/42". On
        // this path the question index is not passed.
        if (exerciseType == 0) {
            Router.getInstance().route(this,
                    new ApiRequest.Builder()
                    .setUrl(String.format(Locale.ROOT, "/%s/camp/%d/analysis/%d", tiCourse, productId, exerciseId))
                    .addParam("exerciseId", exerciseId)
                    .addParam("from", 22).build());
        } else {
            ApiRequest.Builder builder = new ApiRequest.Builder();
            // With the same values this gives "/sl/exercise/mix/42/solution", carrying productId,
            // from=22 and the question index as parameters.
            builder.setUrl(String.format(Locale.ROOT, "/%s/exercise/mix/%d/solution", tiCourse, exerciseId))
                    .addParam("productId", productId).addParam("from", 22).addParam("index", questionIndex).build();
            Router.getInstance().route(this, builder.build());
        }

    }

    private void openShare(ShenlunReport report) {
        Bundle bundle = new Bundle();
        // Copies the activity's intent extras so ShareFragment can inject the same tiCourse and
        // exerciseId path values.
        bundle.putAll(getIntent().getExtras());
        this.mContextDelegate.showDialog(ShareFragment.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return AppResources6.layout.shenlun_camp_report_activity;
    }

    @BindView
    RecyclerView recyclerView;
    @BindView
    TitleBar titleBar;

    public static class ShareFragment extends com.vallenix.android.module.share.ShareFragment {
        @PathVariable
        private String tiCourse;
        @PathVariable
        private int exerciseId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Injection must happen before buildShareData runs, because buildShareInfo reads
            // tiCourse and exerciseId.
            Router.getInstance().inject(getArguments(), this);
        }

        @Override
        public ShareHandler.ShareInfoSource buildShareData(int shareChannel) {
            // The lambda defers the network call until the handler asks for the data.
            // buildShareInfo may throw, since it performs a blocking request.
            return ShareChannelMapper.wrapHandler(() -> buildShareInfo(shareChannel), shareChannel);
        }

        private ShareInfo buildShareInfo(int shareChannel) throws Exception {
            RequestParams params = new RequestParams();
            params.addParam("type", 3);
            params.addParam("id", exerciseId);
            ShareInfo shareInfo = NetworkCalls.requestObject(TikuUrls.getTikuUrl(tiCourse + "/report/share/info"), params, ShareInfo.class,
                    false);
            // Uses the server's image URL when it is present; otherwise it builds one from the
            // course and the shared id.
            String path = TextUtils.isEmpty(shareInfo.getImageUrl()) ? ShenlunApi.getShareImageUrl(tiCourse, shareInfo.getSharedId()) : shareInfo.getImageUrl();
            // Only channel 5 passes true to appendShowQr.
            shareInfo.setImageUrl(ShareUtils.appendShowQr(path, shareChannel == 5));
            return shareInfo;
        }
    }
}
