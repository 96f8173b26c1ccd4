/*
 * Shows the papers of one sprint menu item in a single-page pager. The item is parsed from the
 * "sprint" JSON extra; if parsing fails, the activity logs the error and finishes before any view
 * is set up, so initViews never sees a null item. The pager's only page is a SprintPapersFragment
 * built from the item's type and id.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.protal.SprintMenuItem;

import unnamed.GsonHelper;
import unnamed.LogUtils;
import androidx.fragment.app.FragmentPagerAdapter;

public class NewSprintPapersActivity extends BaseCourseActivity {

    @ViewId(2131299337)
    private TitleBar titleBar;

    @ViewId(2131298138)
    private ViewPager viewPager;

    private SprintMenuItem sprintItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // initViews and the pager adapter both read this item, so it must be parsed before
            // either runs.
            sprintItem = GsonHelper.fromJson2(getIntent().getStringExtra("sprint"), SprintMenuItem.class);
        } catch (JsonException e) {
            LogUtils.error(this, e);
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        titleBar.setTitle(sprintItem.getName());
        viewPager.setAdapter(new SprintPagerAdapter());
    }

    @Override
    public int getLayoutId() {
        return 2131493669;
    }

    class SprintPagerAdapter extends FragmentPagerAdapter {
        public SprintPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            SprintPapersFragment fragment =  new SprintPapersFragment();
            // The fragment receives only the sprint's type and id, not the whole menu item.
            fragment.setArguments(SprintPapersFragment.newArguments(sprintItem.getType(), sprintItem.getId()));
            return fragment;
        }

        @Override
        public int getCount() {
            // A single page, so position is always 0.
            return 1;
        }
    }
}
