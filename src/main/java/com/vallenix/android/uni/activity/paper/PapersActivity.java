/*
 * Hosts the paper pages in a view pager tied to a tab bar. A course set that is multi-quiz gets
 * two pages, recommended papers and the label tree; any other set gets only the recommended page
 * and a fixed title. The recommended page can be opened for one category taken from the intent.
 * Page selection sends a statistics event per page. showGuide overlays a one-time hint at a given
 * pixel offset, which a tap removes.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;

import unnamed.CourseSetManager3;
import unnamed.StatusBarUtils;
import unnamed.UiHelper;
import unnamed.PreferenceManager;
import unnamed.UmengStatistics;
import androidx.fragment.app.FragmentPagerAdapter;

@Route("/{course}/paper/group")
public class PapersActivity extends BaseCourseActivity {

    @ViewId(2131299330)
    private TabBar titleBar;

    @ViewId(2131298138)
    private ViewPager viewPager;

    @ViewId(2131298739)
    private ViewGroup rootContainer;

    @Override
    public int getLayoutId() {
        return 2131493668;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewPager();
    }

    private void initViewPager() {
        boolean isMultiQuiz = CourseSetManager3.getInstance()
                                              .getCourseSetOrDefault()
                                              .isMultiQuiz();
        // For example, a course set that is not multi-quiz gets a count of 1, so only position 0,
        // the recommended page, ever exists.
        viewPager.setAdapter(new PapersPagerAdapter(isMultiQuiz ? 2 : 1));

        // With a single page, the bar gets a fixed title string.
        if (!isMultiQuiz) {
            titleBar.setTitle(getString(2131756282));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 occurs only in the two-page, multi-quiz layout.
                if (position == 0) {
                    UmengStatistics.getInstance().sendEvent(getBaseContext(), "fb_func_paper_test_recommend");
                } else if (position == 1) {
                    UmengStatistics.getInstance().sendEvent(getBaseContext(), "fb_func_paper_test_all");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab bar is attached after the adapter is set.
        titleBar.setViewPager(viewPager);

    }

    public void showGuide(int offset) {
        // The shown flag is written before the overlay is built, so the guide appears at most once
        // even if it is never dismissed.
        if (!PreferenceManager.getPreferenceManager().isPdfGuideShown()) {
            PreferenceManager.getPreferenceManager().markPdfGuideShown();
            final View guideView = LayoutInflater.from(this).inflate(2131493361, null);
            LinearLayout dialogLayout = (LinearLayout) guideView.findViewById(2131299424);
            LinearLayout.LayoutParams dialogParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
            // The dialog area spans the width and is offset pixels tall.
            dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogParams.height = offset;
            dialogLayout.setLayoutParams(dialogParams);

            ImageView arrow = (ImageView) guideView.findViewById(2131297370);
            FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
            // The top margin is offset minus 22dp plus 48dp, a net of offset + 26dp. For example,
            // offset 300 px at density 2 gives 300 − 44 + 96 = 352 px.
            arrowParams.topMargin = offset - UiHelper.dpToPx(22) + UiHelper.dpToPx(48);
            arrow.setLayoutParams(arrowParams);

            // The overlay sits on the root container over the pager. The status bar is recolored
            // while it shows and reset when a tap removes it.
            rootContainer.addView(guideView);
            //设置状态栏颜色
            StatusBarUtils.setTitleBarColor(this);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootContainer.removeView(guideView);
                    StatusBarUtils.resetTitleBarColor(getActivity());
                }
            });
        }
    }

    class PapersPagerAdapter extends FragmentPagerAdapter {
        private int pageCount;

        public PapersPagerAdapter(int pageCount) {
            super(getSupportFragmentManager());
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Intent intent = getIntent();
                // The default is -1. Only a positive category id opens the recommended page for
                // that category; otherwise the plain recommended fragment is used.
                int categoryId = intent.getIntExtra("category_id", -1);
                if (categoryId > 0) {
                    return RecommendPapersFragment.loadPage(categoryId);
                }
                return new RecommendPapersFragment();
            } else {
                // Created without arguments, so this fragment loads the course's labels itself.
                return new PaperLabelsFragment();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every position other than 0 gets the second title string.
            if (position == 0) {
                return PapersActivity.this.getResources().getString(2131756473);
            }
            return PapersActivity.this.getResources().getString(2131755232);
        }
    }
}
