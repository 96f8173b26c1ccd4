/*
 * Screen routed at /essay/paper/labels that shows a title bar and a LabelsFragment built from the
 * labels and title passed as request parameters. With no labels it calls illegalCall() and stops
 * before touching any view. The fragment is added only on first creation, because after a restore
 * the fragment manager already holds it.
 */
package com.vallenix.android.essay.feature.smartcheck.paperlist;

import android.os.Bundle;
import android.os.Parcelable;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.smartcheck.labels.LabelsFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.R;

@Route("/essay/paper/labels")
public class PaperLabelsActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;

    @RequestParam("labels")
    private List<Label> labels;

    @Override
    public int getLayoutId() {
        return R.layout.essay_paper_labels_activity;
    }

    @RequestParam("title")
    private String title;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        if(CollectionUtils.isEmpty(labels)) {
            illegalCall();
            return;
        }

        titleBar.setTitle(title);

        if(args == null) {
            LabelsFragment labelsFragment = new LabelsFragment();
            Bundle bundle = new Bundle();
            // The cast assumes the router delivered an ArrayList; any other List implementation
            // would throw ClassCastException here. The fragment receives the labels under
            // "key.paper.labels".
            bundle.putParcelableArrayList("key.paper.labels", (ArrayList<? extends Parcelable>) labels);
            labelsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, labelsFragment).commit();
        }
    }
}
