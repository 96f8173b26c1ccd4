/*
 * Hosts the weekly-report list screen by adding a WeeklyReportsFragment to the window's content
 * container when the activity is first created.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;

@Route("/xingce/member/weekly-reports")
public class MemberWeeklyReportsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WeeklyReportsFragment(), WeeklyReportsFragment.class.getSimpleName())
                    .commit();
        }
    }
}
