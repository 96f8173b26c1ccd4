/*
 * Shows two history lists as ViewPager tabs: position 0 is the practice fragment and position 1
 * the exam fragment, titled "练习" and "试卷". The pager adapter hands back the two fragment instances
 * made in setupViewPager, and the tab bar is linked to the pager only after the adapter is set.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

import androidx.fragment.app.FragmentPagerAdapter;

public class ExerciseHistoryActivity extends BaseActivity {

    private PractiseHistoryFragment practiseFragment;
    private ExamHistoryFragment examFragment;

    /**
     * setupViewPager uses these fields right after super.onCreate, so they must be filled by then.
     */
    @ViewId(R.id.title_bar_tab)
    private TabBar titleBar;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupViewPager();
    }

    private void setupViewPager() {

        practiseFragment = new PractiseHistoryFragment();
        examFragment = new ExamHistoryFragment();

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so the pager never asks for a position that returns null.
                if (position == 0) {
                    return practiseFragment;
                } else if (position == 1) {
                    return examFragment;
                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "练习";
                } else {
                    return "试卷";
                }
            }
        });

        // Linking after setAdapter lets the tab bar read both page titles.
        titleBar.setViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercise_history;
    }
}
