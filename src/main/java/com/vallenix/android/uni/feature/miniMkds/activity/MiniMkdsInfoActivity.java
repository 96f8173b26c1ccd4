/*
 * Decides where the user goes for the latest mini mock exam of a course. On create it hides the
 * content area, shows a loading dialog and zips two background requests built from the course path
 * value: the front page description and the exam info. The combined map reaches showContent on the
 * main thread. Based on the info's status code, the screen either forwards to the question screen,
 * the guide screen or the report and finishes itself, or it stays open and shows a start-time tip,
 * an empty state or an error view.
 */
package com.vallenix.android.uni.feature.miniMkds.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.miniJam.data.MiniJamFrontPage;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.miniMkds.data.MiniMkdsInfo;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.CourseManager;
import unnamed.DateUtils2;
import unnamed.DensityUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.MiniMkdsNavigator;
import unnamed.MiniMkdsUrls;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger3;
import unnamed.TipController;

@Route({"/{course}/miniJam/latest"})
public class MiniMkdsInfoActivity extends BaseActivity {

    @BindView
    ImageView backBtn;

    @BindView
    RelativeLayout contentContainer;

    @BindView
    TextView timeTipView;

    @BindView
    TextView descView;
    // Must be set before loadData runs, since fetchFrontPage and fetchInfo read it on the
    // background thread.
    @PathVariable
    String course;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews runs before loadData, so the content container is already hidden while the
        // requests are in flight.
        loadData();
    }

    // 加载视图
    @Override
    public int getLayoutId() {
        return 2131492968;
    }

    private void initViews() {
        backBtn.setOnClickListener(this::onBackClicked);
        // Stays hidden unless the status is 222 or 111; showLoadError also uses this container as
        // the parent of its empty view.
        contentContainer.setVisibility(View.GONE);
    }

    //界面控制
    private void onBackClicked(View view) {
        onBackPressed();
    }

    //加载数据
    private void loadData() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // zip emits one combined value only after both requests have produced a result. An error
        // in either source ends the stream with an error instead, so onData is not called in that
        // case.
        Observable.zip(
                observeFrontPage(),
                observeInfo(),
                MiniMkdsInfoActivity::zipResults
        ).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onData(Object o) {
                        // The observer receives Object, so the map built by zipResults is cast
                        // back here before its entries are read by class name.
                        this.handleResult((Map) o);
                    }

                    public void handleResult(Map<String, BaseData> result) {
                        // These keys must match the ones used in zipResults, or the lookups return
                        // null.
                        MiniJamFrontPage frontPage = (MiniJamFrontPage) result.get(MiniJamFrontPage.class.getName());
                        MiniMkdsInfo info = (MiniMkdsInfo) result.get(MiniMkdsInfo.class.getName());
                        String frontPageDesc = frontPage.getContent();
                        showContent(info, frontPageDesc);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }
                });
    }

    // Packs both results into one map keyed by fully qualified class name, which lets the untyped
    // observer pull each value back out by its type.
    private static Map zipResults(MiniJamFrontPage frontPage, MiniMkdsInfo simuInfo) throws Exception {
        Map<String, BaseData> result = new HashMap<>();
        result.put(MiniJamFrontPage.class.getName(), frontPage);
        result.put(MiniMkdsInfo.class.getName(), simuInfo);
        return result;
    }

    private Observable<MiniJamFrontPage> observeFrontPage() {
        // Wraps the synchronous fetch in an Observable so loadData can combine it with the info
        // request.
        return ApiClient.requestAsync(this::fetchFrontPage);
    }

    private MiniJamFrontPage fetchFrontPage() throws Exception {
        String frontPageUrl = MiniMkdsUrls.getFrontPageUrl(course);
        return ApiClient.requestObject(frontPageUrl, null, MiniJamFrontPage.class, false);
    }

    private Observable<MiniMkdsInfo> observeInfo() {
        return ApiClient.requestAsync(this::fetchInfo);
    }

    private MiniMkdsInfo fetchInfo() throws Exception {
        String infoUrl = MiniMkdsUrls.getMiniJamUrl(course);
        return ApiClient.requestObject(infoUrl, null, MiniMkdsInfo.class, false);
    }

    private void showContent(MiniMkdsInfo info, String desc) {
        // A null info shows the error view and skips every status branch, leaving the screen open.
        if (info == null) {
            showLoadError();
            return;
        }
        descView.setText(desc);
        // The course id for navigation comes from CourseManager, not from the course path value.
        int currentCourseId = CourseManager.getInstance().getCurrentCourseId();
        // Statuses 555 and 444 open questions (or the guide first), 333 and 666 open the report,
        // 222 and 111 keep this screen visible, and 0 or any other value shows the error view.
        switch (info.getStatus()) {
            case 555:
                // The guide flag is set by the instruction screen once its guide is finished.
                // Until then, the guide opens instead of the questions.
                if (TipController.getInstance().isMiniMkdsGuideShown()) {
                    StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "进入练习");
                    MiniMkdsNavigator.openQuestion(this, currentCourseId, info.getExerciseId(), 20);
                } else {
                    gotoInstruction(currentCourseId, info, desc);
                }
                // Finishes after either branch, so backing out of the next screen does not return
                // here.
                finish();
                break;
            case 444:
                // Status 444 needs the sheet to build the exercise form. Without it, the error
                // view is shown and the screen stays open.
                if (info.getSheetVO() == null) {
                    showLoadError();
                    return;
                }
                if (TipController.getInstance().isMiniMkdsGuideShown()) {
                    StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "进入练习");
                    MiniMkdsNavigator.openQuestionWithForm(this, currentCourseId,
                            CreateExerciseApi.CreateExerciseForm.genCommonForm(info.getSheetVO().getId(), info.getSheetVO().getType()), 20);
                } else {
                    gotoInstruction(currentCourseId, info, desc);
                }
                finish();
                break;
            case 333:
            case 666:
                StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "进入报告");
                MiniMkdsNavigator.openReport(this, currentCourseId, info.getExerciseId());
                finish();
                break;
            case 222:
                contentContainer.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.VISIBLE);
                // The start time from the info is formatted by DateUtils2 into the tip text.
                timeTipView.setText(String.format("下场小模考开始时间：%s", DateUtils2.formatDateTime(info.getStartTime())));
                break;
            case 111:
                StatLogger3.logEventWithId(10012602, "进入小模考页面状态", "暂无模考");
                contentContainer.setVisibility(View.VISIBLE);
                timeTipView.setVisibility(View.GONE);
                break;
            case 0:
            default:
                showLoadError();
        }
    }

    // Sends the course id, the whole info and the description under names matching the instruction
    // screen's request params, so that screen can repeat the 555/444 navigation itself.
    private void gotoInstruction(int currentCourseId, MiniMkdsInfo info, String desc) {
        Router.getInstance().route(MiniMkdsInfoActivity.this, new RouteRequest.Builder()
                .setUrl("/miniMkds/instruction")
                .addParam("courseId", currentCourseId)
                .addParam("miniMkdsInfo", info)
                .addParam("desc", desc)
                .build());
    }

    private void showLoadError() {
        DensityUtil.showEmptyView((ViewGroup) contentContainer, "请求数据失败");
    }
}
