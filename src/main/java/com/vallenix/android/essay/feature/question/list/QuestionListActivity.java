/*
 * Routed screen that takes an EssayCategory request parameter and hosts a QuestionListFragment in
 * the content area, passing the category in the fragment arguments under the class name as key.
 */
package com.vallenix.android.essay.feature.question.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

@Route("/essay/question/list")
public class QuestionListActivity extends BaseActivity {
    @RequestParam EssayCategory essayCategory;

    @Override
    public int getLayoutId() {
        // No layout of its own; the fragment is added straight into android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuestionListFragment fragment;
        // activity 被系统杀死会通过 fragment 自己实现恢复，不再额外添加 fragment
        if (savedInstanceState == null) {
            fragment = new QuestionListFragment();
            Bundle fragmentArgs = new Bundle();
            // The key must match the one QuestionListFragment reads, the EssayCategory class name.
            fragmentArgs.putSerializable(EssayCategory.class.getName(), essayCategory);
            fragment.setArguments(fragmentArgs);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
