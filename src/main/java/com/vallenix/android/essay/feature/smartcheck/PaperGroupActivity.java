/*
 * Two-tab paper screen: the first tab shows a recommended paper list and the second a label
 * browser, and both receive the filter request parameter. onCreate wires the back arrow, sets
 * PaperGroupPagerAdapter on the ViewPager, links the tab layout to it, logs the tab already
 * showing and then logs each later tab selection. The adapter creates each fragment on first
 * request and keeps it, so repeated getItem calls for a position return the same instance.
 */
package com.vallenix.android.essay.feature.smartcheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.smartcheck.labels.LabelsFragment;
import com.vallenix.android.essay.feature.smartcheck.paperlist.HistoryPapersFragment;
import com.vallenix.android.essay.feature.smartcheck.paperlist.PapersFragment;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import androidx.fragment.app.FragmentManager;
import unnamed.Statistics2;
import androidx.fragment.app.FragmentPagerAdapter;

@Route(value = {"/essay/paper/group", "/shenlun/paper/group"}, priority = 1)
public class PaperGroupActivity extends BaseActivity {
    // Read from the request. Only the value "review" changes which list fragment the first tab
    // uses, and the value is copied unchanged into both tabs' arguments.
    @RequestParam
    String filter;

    @BindView
    ViewPager viewPager;
    @BindView
    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(AppResources3.id.back_arrow).setOnClickListener(this::onBackClick);

        // The adapter is set before setupWithViewPager, so the tab layout has pages and titles to
        // build its tabs from.
        viewPager.setAdapter(new PaperGroupPagerAdapter(getSupportFragmentManager(), filter));
        tabLayout.setupWithViewPager(viewPager);

        // The listener is added only after the pager is set up, so the tab already showing is
        // logged here directly with the first tab's title.
        Statistics2.logEventWithId(10020100, (Object) "试卷类别", (Object) "推荐试卷");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs whatever text the selected tab shows.
                Statistics2.logEventWithId(10020100, (Object) "试卷类别", (Object) tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_paper_group_activity;
    }


    // Holds the filter and caches one fragment per page in its two fields.
    static class PaperGroupPagerAdapter extends FragmentPagerAdapter {
        private final String filter;
        private BaseFragment papersFragment;
        private LabelsFragment labelsFragment;

        public PaperGroupPagerAdapter(FragmentManager fm, String filter) {
            super(fm);
            this.filter = filter;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the papers fragment, and every other position gives the labels
            // fragment; getCount keeps positions to 0 and 1.
            if (position == 0) {
                if (papersFragment == null) {
                    // Only filter equal to "review" selects PapersFragment; any other value, null
                    // included, selects HistoryPapersFragment.
                    papersFragment = TextUtils.equals(filter, "review") ? new PapersFragment() : new HistoryPapersFragment();
                    // The first tab's list gets a Label with id -1 and the same name as the tab
                    // title, stored under the Label class name as its key.
                    Label recommend = new Label();
                    recommend.setId(-1L);
                    recommend.setName("推荐试卷");

                    Bundle arguments = new Bundle();
                    arguments.putParcelable(Label.class.getName(), recommend);
                    arguments.putString("filter", filter);
                    papersFragment.setArguments(arguments);
                }
                return papersFragment;
            }

            if (labelsFragment == null) {
                labelsFragment = new LabelsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("filter", filter);
                labelsFragment.setArguments(arguments);
            }
            return labelsFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The first title is the same text as the Label name set in getItem.
            return position == 0 ? "推荐试卷" : "全部试卷";
        }
    }
}
