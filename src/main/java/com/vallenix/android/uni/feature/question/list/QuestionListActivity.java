/*
 * Routes "/{tiCourse}/keypoint/{keypointId}/question/list" to a QuestionListFragment placed in
 * android.R.id.content, passing the course prefix, key point id and title as fragment arguments.
 */
package com.vallenix.android.uni.feature.question.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

@Route("/{tiCourse}/keypoint/{keypointId}/question/list")
public class QuestionListActivity extends BaseActivity {
    @PathVariable
    int keypointId;
    @RequestParam
    String title;
    @PathVariable
    String tiCourse;

    @Override
    public int getLayoutId() {
        // No layout of its own; the fragment supplies the whole content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            QuestionListFragment fragment = new QuestionListFragment();

            Bundle bundle = new Bundle();
            // These keys must match the ones QuestionListFragment reads.
            bundle.putString("prefix", tiCourse);
            bundle.putInt("keypointId", keypointId);
            bundle.putString("title", title);

            fragment.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
