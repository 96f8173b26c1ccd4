/*
 * Shows the pdpg keypoint tree: onCreate titles the page, creates the binder over the tree list
 * and starts loadData. loadData zips three background requests (unfinished exercise info, keypoint
 * categories, constant data) into one map. Then, on the main thread, it hands the first two to the
 * binder and keeps the third in constData. A successful result for request code 18 reruns the
 * whole load.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CategoryExerciseUrls;
import unnamed.EssayKeypointBinder;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PdpgUrls;
import unnamed.ResultObserver;

@Route("/essay/pdpg/keypoint")
public class EssayPdpgKeyPointActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    PinnedSectionTreeViewList treeViewList;
    EssayKeypointBinder treeAdapter;
    private EssayPdpgConstData constData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleBar is used straight after super.onCreate, so the views must already be bound by
        // then.
        titleBar.setTitle("片段批改");
        treeAdapter = new EssayKeypointBinder(treeViewList);
        loadData();
    }

    private void loadData() {
        // zip emits once, after all three sources have each emitted; an error from the keypoint or
        // constant request ends it and applyResult never runs, while the exercise request cannot
        // fail here because of its fallback.
        Observable.zip(fetchBriefExerciseInfo(), fetchKeypoints(), fetchConstData(),
                EssayPdpgKeyPointActivity::combineResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        applyResult((Map<String, Object>) result);
                    }

                    // Reads back by the string keys combineResults used; a renamed key on either
                    // side yields null through the casts rather than an error.
                    public void applyResult(Map<String, Object> result) {
                        treeAdapter.setExerciseInfo((BriefExerciseInfo) result.get("briefExerciseInfo"));
                        treeAdapter.bindKeypoints((List<Keypoint>) result.get("keypoints"), null);
                        constData = (EssayPdpgConstData) result.get("constData");
                    }
                });
    }

    private static Map combineResults(BriefExerciseInfo briefExerciseInfo, List<Keypoint> keypoints,
                                      EssayPdpgConstData constData) throws Exception {
        Map result = new HashMap();
        result.put("briefExerciseInfo", briefExerciseInfo);
        result.put("keypoints", keypoints);
        result.put("constData", constData);
        return result;
    }

    private Observable<List<Keypoint>> fetchKeypoints() {
        return NetworkCalls.requestAsync(this::requestKeypoints);
    }

    /**
     * The anonymous TypeToken subclass keeps the List<Keypoint> element type at runtime, which a
     * plain List.class could not carry.
     */
    private List requestKeypoints() throws Exception {
        return NetworkCalls.requestObject(
                PdpgUrls.getPdpgCategoriesUrl(), null,
                new TypeToken<List<Keypoint>>() {}.getType(), false);
    }

    private Observable<BriefExerciseInfo> fetchBriefExerciseInfo() {
        // A failed request is replaced by an empty BriefExerciseInfo, so missing exercise info
        // does not block the keypoints from showing.
        return NetworkCalls.requestAsync(EssayPdpgKeyPointActivity::requestBriefExerciseInfo)
                .onErrorReturnItem(new BriefExerciseInfo());
    }

    private static BriefExerciseInfo requestBriefExerciseInfo() throws Exception {
        return NetworkCalls.requestObject(CategoryExerciseUrls.unfinishedCategoryExercisesUrl("shenlun"),
                null, BriefExerciseInfo.class, false);
    }

    /**
     * Public and static, so it can be fetched without an instance of this activity.
     */
    public static Observable<EssayPdpgConstData> fetchConstData() {
        return NetworkCalls.requestAsync(EssayPdpgKeyPointActivity::requestConstData);
    }

    private static EssayPdpgConstData requestConstData() throws Exception {
        return NetworkCalls.requestObject(PdpgUrls.getConstDataUrl(),
                null, EssayPdpgConstData.class, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 18 that carries an Intent reloads all three sources;
        // anything else goes to the base class.
        if(requestCode == 18
                && resultCode == Activity.RESULT_OK
                && data != null) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_single_keypoint;
    }
}
