/*
 * Shows essay categories as a keypoint tree: onCreate titles the page, builds the presenter over
 * the tree list and starts loadKeypoints. The categories come from a blocking call inside an
 * observable subscribed on Schedulers.io(). Each category is turned into a Keypoint, and the list
 * is bound to the presenter on the main thread. An OK result for request code 18 with an Intent
 * loads them again.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import io.reactivex.Observable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.EssayCategoryRequest;
import unnamed.EssayKeypointPresenter;
import io.reactivex.schedulers.Schedulers;
import unnamed.KeypointFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.ResultObserver;

@Route("/essay/single/keypoint")
public class EssaySingleKeyPointActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    PinnedSectionTreeViewList treeViewList;

    EssayKeypointPresenter treeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("单题批改");
        // Created before loadKeypoints starts, since applyKeypoints binds to it when results
        // arrive.
        treeAdapter = new EssayKeypointPresenter(treeViewList);

        loadKeypoints();
    }

    private void loadKeypoints() {
        fetchKeypoints()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        applyKeypoints((List<Keypoint>) result);
                    }

                    public void applyKeypoints(List<Keypoint> keypoints) {
                        // Hands the list to ResultObserver's own onNext before binding, so
                        // whatever that base handling does happens first.
                        super.onNext(keypoints);
                        treeAdapter.bindKeypoints(keypoints, null);
                    }

                });
    }

    private Observable<List<Keypoint>> fetchKeypoints() {
        return NetworkCalls.requestAsync(EssaySingleKeyPointActivity::buildKeypointList);
    }

    /**
     * Returns null, not an empty list, when the request gives a null or empty category list;
     * otherwise one keypoint per category, in the request's order.
     */
    private static List buildKeypointList() throws Exception {
        List<EssayCategory> categories = (List<EssayCategory>) new EssayCategoryRequest().syncCall(null);
        if (CollectionUtils.isEmpty(categories)) {
            return null;
        }

        List<Keypoint> keypoints = new LinkedList<Keypoint>();
        for (EssayCategory category : categories) {
            keypoints.add(KeypointFactory.toEssayKeypoint(category));
        }
        return keypoints;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same reload rule as the pdpg page: other results go to the base class.
        if(requestCode == 18
                && resultCode == Activity.RESULT_OK
                && data != null) {
            loadKeypoints();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.essay_single_keypoint;
    }
}
