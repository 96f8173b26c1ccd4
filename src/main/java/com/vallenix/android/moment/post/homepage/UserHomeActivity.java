package com.vallenix.android.moment.post.homepage;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;
import unnamed.UserHomeTabAdapter;

/**
 * A user's moment home at "/moment/home/{userId}": tabs for the user's posts, fans, follows and
 * questions, plus favorites and messages on the signed-in user's own page.
 */
@Route({"/moment/home/{userId}"})
public class UserHomeActivity extends BaseActivity {

    @PathVariable
    @RequestParam
    int userId;

    private UserHomeTabAdapter tabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.moment_user_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabAdapter = new UserHomeTabAdapter(getSupportFragmentManager(), userId, false);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
