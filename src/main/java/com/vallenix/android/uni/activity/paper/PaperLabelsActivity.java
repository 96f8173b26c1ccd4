/*
 * Routed at "/paper/labels", it shows a title and a list of labels, both injected from request
 * parameters. An empty or missing label list is treated as an illegal call. Otherwise the labels
 * and the course id are handed to a PaperLabelsFragment in the main container.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.paper.Label;
import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;

@Route("/paper/labels")
public class PaperLabelsActivity extends BaseCourseActivity {
    @RequestParam("title")
    private String title;

    @RequestParam("labels")
    private List<Label> labels;

    @BindView
    TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return 2131492980;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips both the title and the fragment, so nothing is shown for an empty
        // list.
        if (CollectionUtils.isEmpty(labels)) {
            illegalCall();
            return;
        }

        titleBar.setTitle(title);
        // Only added on first creation. After a recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            PaperLabelsFragment fragment = new PaperLabelsFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("course_id", getCourseId());
            // The raw cast requires the injected list to be an ArrayList. The fragment reads the
            // labels back under the same key.
            arguments.putParcelableArrayList("key.paper.labels", (ArrayList) labels);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }
}
