/*
 * A transparent router activity resolves a link to a specific plan. It loads the plan's details,
 * then sends the user to a detail page or a report page. The choice depends on whether the plan is
 * still running and whether the uid in the link matches the signed-in user. The route prefix and
 * plan id taken from the link are reused in the target route.
 */
package com.vallenix.android.studyplan;

import android.os.Bundle;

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
import unnamed.PlanApi;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.UserSession;

@Route("/{kePrefix}/studyplan/plan/{planId}")
public class StudyplanRouter extends BaseActivity {
    @PathVariable
    String kePrefix;
    /**
     * Comes from the {planId} segment of the route and is the only input to the detail request.
     */
    @PathVariable
    long planId;
    /**
     * Read from the link's query string. It decides ownership and is passed on to the report
     * route.
     */
    @RequestParam
    long uid;
    @Override
    public int getWindowBgResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager.showProgress(this, "");
        RetrofitManager.getInstance().getService(PlanApi.getPointsUrl(), PlanApi.class)
                .getPlanDetail(planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Plan>>() {
                    @Override
                    public void onData(BaseRsp<Plan> baseRsp) {
                        // Any code other than 1 is turned into an ApiException, so failed
                        // responses go through the error path.
                        if (baseRsp.getCode() != 1) {
                            onApiError(new ApiException("error code:" + baseRsp.getCode()));
                        }else {
                            // Only the owner of a running plan gets the detail page; everyone else sees the report
                            Plan plan = baseRsp.getData();
                            // Both conditions must hold to open the detail page. For example, uid
                            // 7 with signed-in user 7 on a running plan opens
                            // "/abc/studyplan/{id}/detail". The same uid on a finished plan, or
                            // uid 8, opens "/abc/studyplan/{id}/report?uid=7" or "?uid=8".
                            if (plan.running && (uid == UserSession.getInstance().getUserId())) {
                                Router.getInstance().open(getActivity(),String.format("/%s/studyplan/%s/detail", kePrefix, plan.id));
                            }else {
                                Router.getInstance().open(getActivity(),String.format("/%s/studyplan/%s/report?uid=%s", kePrefix, plan.id, uid));
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialogManager.dismissProgress();
                        // Closes this blank activity after the request ends, so only the target
                        // page remains.
                        finish();
                    }
                });
    }
}
