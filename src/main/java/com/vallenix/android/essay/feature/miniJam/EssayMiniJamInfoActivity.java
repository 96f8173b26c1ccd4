/*
 * Landing screen for the mini mock exam: it fetches the front-page description and the user's
 * current status in parallel. Depending on the status code, it either stays to show the
 * description, or opens the exercise or report screen and closes itself. The two requests are
 * joined with Observable.zip and their results stored in fields by the observer. handleStatus and
 * renderDesc run only after completion, on the main thread. A loading dialog covers the whole
 * fetch and is dismissed on both success and failure, and failures or unusable statuses end in the
 * same empty-view error message.
 */
package com.vallenix.android.essay.feature.miniJam;

import io.reactivex.Observable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.miniJam.data.MiniJamFrontPage;
import com.vallenix.android.essay.feature.miniJam.data.MiniJamInfo;
import com.vallenix.android.router.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.AppResources3;
import unnamed.DateUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.UiHelper;

@Route(value = "/shenlun/miniJam/latest", priority = 1)
public class EssayMiniJamInfoActivity extends BaseActivity {

    @BindView
    RelativeLayout contentContainer;

    @BindView
    ScrollView scrollView;

    @BindView
    TextView timeTipView;

    @BindView
    TextView descTitleView;

    @BindView
    TextView descContentView;

    /**
     * Both are written only by the observer in loadData, and read afterwards by handleStatus,
     * renderDesc and openExercise.
     */
    private MiniJamFrontPage frontPage;
    private MiniJamInfo info;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // Shown before subscribing; onComplete and onError each dismiss it.
        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);

        // zip waits for one result from each request and merges them into one map, so if either
        // request fails the chain goes to onError and neither result is stored. Network work runs
        // on the io scheduler and the callbacks on the main thread, where views may be touched.
        Observable
                .zip(requestFrontPage(), requestInfo(), EssayMiniJamInfoActivity::zipResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Map<String, BaseData>>() {
                    @Override
                    public void onNext(Map<String, BaseData> dataMap) {
                        storeResults(dataMap);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs after onNext has stored the results. handleStatus may leave the
                        // page, and renderDesc still fills the description views afterwards.
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        handleStatus();
                        renderDesc();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        showLoadError();
                    }

                    protected void storeResults(Map<String, BaseData> dataMap) {
                        frontPage = (MiniJamFrontPage) dataMap.get(MiniJamFrontPage.class.getName());
                        info = (MiniJamInfo) dataMap.get(MiniJamInfo.class.getName());

                    }
                });
    }

    /**
     * Keys each result by its class name so that storeResults can look it up with the same key and
     * cast it back.
     */
    private static Map<String, BaseData> zipResults(MiniJamFrontPage frontPage, MiniJamInfo info) throws Exception {
        Map<String, BaseData> dataMap = new HashMap<>();
        dataMap.put(MiniJamFrontPage.class.getName(), frontPage);
        dataMap.put(MiniJamInfo.class.getName(), info);
        return dataMap;
    }

    private Observable<MiniJamFrontPage> requestFrontPage() {
        return NetworkCalls.requestAsync(EssayMiniJamInfoActivity::fetchFrontPage);
    }

    private static MiniJamFrontPage fetchFrontPage() throws Exception {
        // Both fetches call requestObject with no parameters; only the URL and the target class
        // differ.
        MiniJamFrontPage result = NetworkCalls.requestObject(ApiUrls.miniJamFrontPageUrl(), null, MiniJamFrontPage.class, false);
        return result;
    }

    private Observable<MiniJamInfo> requestInfo() {
        return NetworkCalls.requestAsync(EssayMiniJamInfoActivity::fetchInfo);
    }

    private static MiniJamInfo fetchInfo() throws Exception {
        MiniJamInfo result = NetworkCalls.requestObject(ApiUrls.miniJamStatusUrl(), null, MiniJamInfo.class, false);
        return result;
    }

    /**
     * Maps the server status to what this screen does. Codes 444 and 555 open the exercise and 333
     * and 666 open the report, each only after checking that the ids that screen needs are
     * positive. 111 and 222 keep this page visible. 0, unknown codes, failed id checks and a null
     * info all show the load error.
     */
    private void handleStatus() {
        if (info == null) {
            showLoadError();
            return;
        }

        switch (info.getStatus()) {
            case 111:
                Statistics2.logEventWithId(10021202, "status", "暂无模考");
                scrollView.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.GONE);
                break;
            case 222:
                scrollView.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.VISIBLE);
                // The tip line appears only for 222 and shows the formatted start time of the next
                // session.
                timeTipView.setText(String.format("下场小模考开始时间：%s", DateUtils.formatTime(info.getStartTime())));
                break;
            case 0:
                showLoadError();
                break;
            case 444:
                Statistics2.logEventWithId(10021202, "status", "进入练习");
                // Status 444 requires a positive sheet id and paper id, whereas 555 requires a
                // positive paper id and exercise id.
                if (info.getSheetId() <= 0 || info.getPaperId() <= 0) {
                    showLoadError();
                    break;
                }
                openExercise();
                // finish() after opening removes this page, so going back from the exercise does
                // not return here.
                finish();
                break;
            case 555:
                Statistics2.logEventWithId(10021202, "status", "进入练习");
                if (info.getPaperId() <= 0 || info.getExerciseId() <= 0) {
                    showLoadError();
                    break;
                }
                openExercise();
                finish();
                break;
            case 333:
            case 666:
                Statistics2.logEventWithId(10021202, "status", "进入报告");
                if (info.getPaperId() <= 0 || info.getExerciseId() <= 0) {
                    showLoadError();
                    break;
                }
                // Opens the route declared by EssayMiniJamReportActivity, with the paper and
                // exercise ids checked above.
                Router
                        .getInstance()
                        .open(getActivity(), new ApiRequest.Builder()
                                .setUrl("/shenlun/report/minimkds")
                                .addParam("paperId", info.getPaperId())
                                .addParam("exerciseId", info.getExerciseId())
                                .build()
                        );
                finish();
                break;
            default:
                showLoadError();
                break;
        }


    }

    private void renderDesc() {
        // Title and content fall back to string resources independently, so a front page with a
        // title but empty content shows its title plus the default content.
        if (frontPage == null || StringUtils.isEmpty(frontPage.getTitle())) {
            descTitleView.setText(getResources().getString(AppResources3.string.mini_jam_desc_default_title));
        } else {
            descTitleView.setText(frontPage.getTitle());
        }
        if (frontPage == null || StringUtils.isEmpty(frontPage.getContent())) {
            descContentView.setText(getResources().getString(AppResources3.string.mini_jam_desc_default_content));
        } else {
            descContentView.setText(frontPage.getContent());
        }
    }

    private void showLoadError() {
        UiHelper.showEmptyView(contentContainer, "请求数据失败");
    }

    /**
     * Opens the route of EssayMiniJamExerciseActivity; title and content fill its request-param
     * fields of the same names and reach the guide. It reads frontPage, so it depends on loadData
     * having stored it.
     */
    private void openExercise() {
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/essay/minijam/exercise")
                .addParam("paperId", info.getPaperId())
                .addParam("exerciseId", info.getExerciseId())
                .addParam("sheetId", info.getSheetId())
                .addParam("questionType", 25)
                .addParam("title", frontPage.getTitle())
                .addParam("content", frontPage.getContent())
                .addParam("from", "mini.jam")
                .setType(18).build();

        Router.getInstance().open(getActivity(), request);
    }

    @Override
    public void setStatusBar() {
        // Sets a translucent, transparent status bar with dark text.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), android.R.color.transparent);
        StatusBarUtils2.setDarkFont(getWindow());
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_mini_jam_info_activity;
    }

}
