/*
 * Shows the guide pages a subclass builds in createFragments inside a view pager, with a page
 * indicator kept in step by a page-change listener. createFragments runs after the parent has
 * resolved the course. The adapter reads the fragments array directly, so each pager index maps to
 * the same array slot.
 */
package com.vallenix.android.uni.activity.guide;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.PageIndicator;
import com.live.puzzle.R;

import unnamed.ViewPagerFragmentAdapter;

public abstract class BaseGuideActivity extends BaseCourseActivity {

    @ViewId(R.id.indicator)
    private PageIndicator indicator;
    @ViewId(R.id.view_pager)
    private FbViewPager viewPager;

    private BaseFragment[] fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = createFragments();
        // With zero or one page there is nothing to indicate, so the indicator is hidden and no
        // page listener is installed.
        if (fragments.length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setPageCount(fragments.length);
            indicator.setCurrentPage(0);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Keeps the indicator equal to the selected page; for example, swiping to the
                    // third page sets page 2.
                    indicator.setCurrentPage(i);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        viewPager.setAdapter(new GuideFragmentAdapter());
    }

    /**
     * Must return a non-null array, whose length drives both the indicator's page count and the
     * adapter's getCount.
     */
    protected abstract BaseFragment[] createFragments();

    class GuideFragmentAdapter extends ViewPagerFragmentAdapter {

        public GuideFragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492938;
    }
}
