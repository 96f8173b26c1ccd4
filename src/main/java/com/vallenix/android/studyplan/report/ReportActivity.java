/*
 * Shows the report for one study plan, reached through a route that carries a prefix and a plan
 * id, plus an optional user id. onCreate works out whose plan this is and shows the share button
 * only to the owner. It then fetches the plan detail on an IO thread and hands it to PlanAdapter
 * on the main thread. A progress dialog covers the request from subscription until onComplete, and
 * the loaded plan is kept in a field for the share action.
 */
package com.vallenix.android.studyplan.report;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.studyplan.data.Plan;

import unnamed.ApiObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PlanAdapter;
import unnamed.PlanApi;
import unnamed.R;
import unnamed.RetrofitManager;
import unnamed.TaskViewHelper;
import unnamed.UserSession;

@Route("/{kePrefix}/studyplan/{planId}/report")
public class ReportActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long planId;

    @RequestParam
    long uid;  // 0代表自己

    @BindView
    TitleBar titleBar;

    @BindView
    RecyclerView recyclerView;

    private PlanAdapter adapter = new PlanAdapter();
    private Plan plan;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // titleBar is used right after super.onCreate, so the view must already be bound by then.
        if (uid == 0){
            uid = UserSession.getInstance().getUserId();
        }
        // The share button on the title bar's right side appears only when the resolved uid is the
        // signed-in user.
        if (uid != UserSession.getInstance().getUserId()){
            titleBar.setRightVisible(false);
        } else {
            titleBar.setRightVisible(true);
        }

        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // Shares whatever plan the request stored in the field.
                TaskViewHelper.sharePlan(getActivity(), kePrefix, plan);
            }
        });

        dialogManager.showProgress(getActivity(), "");
        // Results are observed on the main thread because onData writes to the title bar and the
        // adapter.
        RetrofitManager.getInstance().getService(PlanApi.getPointsUrl(), PlanApi.class)
            .getPlanDetail(planId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<BaseRsp<Plan>>() {
                @Override
                public void onData(BaseRsp<Plan> PlanBaseRsp) {
                    // A response with no data is handled as an error, so the views keep their
                    // empty state.
                    if (PlanBaseRsp.getData() == null){
                        onApiError(null);
                        return;
                    }
                    plan = PlanBaseRsp.getData();
                    titleBar.setTitle(TaskViewHelper.formatDate(plan.createTime));
                    adapter.setPlan(plan);
                    // Tasks respond to taps only on the viewer's own plan.
                    adapter.setTaskClickable(uid == UserSession.getInstance().getUserId());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onApiError(ApiException e) {
                    super.onApiError(e);
                }

                @Override
                public void onComplete() {
                    // The dialog is dismissed when the stream completes, not when data arrives.
                    super.onComplete();
                    dialogManager.dismissProgress();
                }
            });

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.report_activity;
    }
}
