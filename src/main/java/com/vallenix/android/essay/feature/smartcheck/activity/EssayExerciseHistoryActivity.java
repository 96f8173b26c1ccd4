/*
 * History screen with three tabs, for single-question, smart-check and mini-jam exercise
 * histories. setupPager keeps all pages loaded, sets HistoryPagerAdapter on the ViewPager, links
 * the tab layout to it and wires the back icon. The adapter creates a fresh fragment on each
 * getItem call and reads tab titles from string resources in the same position order.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.smartcheck.ui.EssayMiniJamHistoryFragment;
import com.vallenix.android.essay.feature.smartcheck.ui.EssaySingleHistoryFragment;
import com.vallenix.android.essay.feature.smartcheck.ui.EssaySmartCheckHistoryFragment;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AppResources3;
import androidx.fragment.app.FragmentPagerAdapter;

@Route("/essay/exercise/history")
public class EssayExerciseHistoryActivity extends BaseActivity {

    @BindView
    ViewPager viewPager;
    @BindView
    TabLayout tabLayout;

    @BindView
    ImageView backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPager();
    }

    private void setupPager() {
        // With three pages, a limit of 2 on each side keeps every page loaded, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new HistoryPagerAdapter());
        tabLayout.setupWithViewPager(viewPager);

        backView.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // Back goes through onBackPressed rather than finish, so the activity's normal back
        // handling still runs.
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_exercise_history_activity;
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
            // creating a new instance each time does not duplicate pages.
            switch (position) {
                case 0:
                    return new EssaySingleHistoryFragment();
                case 1:
                    return new EssaySmartCheckHistoryFragment();
                case 2:
                // Position 2 and any out-of-range position fall through to the mini-jam page;
                // getCount keeps positions between 0 and 2.
                default:
                    return new EssayMiniJamHistoryFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleForPage(position);
        }

        /**
         * Uses the same position mapping as getItem, so each tab title matches its fragment.
         */
        @Nullable
        public String getTitleForPage(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(AppResources3.string.single_question_history);
                case 1:
                    return getResources().getString(AppResources3.string.smart_check_history);
                case 2:
                // As in getItem, anything past position 1 gets the mini-jam title.
                default:
                    return getResources().getString(AppResources3.string.mini_jam);
            }
        }
    }
}
