/*
 * Shows a course's rankings as two swipeable pages under a tab bar. onCreate attaches a pager
 * adapter that creates one PKRankListFragment per page, passing the course and a list type of 0
 * for the first page and 1 for the second, then links the tab bar to the pager, which takes its
 * titles from getPageTitle.
 */
package com.vallenix.android.module.pk.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.ui.PKRankListFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;
import androidx.fragment.app.FragmentPagerAdapter;

@Route("/{course}/pk/rank")
public class PKRankActivity extends BaseActivity {

    /**
     * Course taken from the route path and passed to every rank fragment.
     */
    @PathVariable
    private String course;

    @BindView
    TabBar tabBar;
    @BindView
    ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager.setAdapter(new RankPagerAdapter());
        tabBar.setViewPager(viewPager);
    }

    /**
     * Inner, not static, so it can read course and getSupportFragmentManager from the enclosing
     * activity.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 maps to type 0 and every other page to type 1; with getCount fixed at 2, that
            // is exactly page 1.
            return PKRankListFragment.newInstance(course, position == 0 ? 0 : 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same index mapping as getItem: page 0 is the daily list, page 1
            // the weekly total.
            return position == 0 ? "今日榜单" : "本周总榜";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_rank;
    }
}
