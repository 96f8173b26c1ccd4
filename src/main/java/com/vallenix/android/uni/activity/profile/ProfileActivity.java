/*
 * Builds the "mine" page entirely in code, with no layout file. A vertical list gets a centered
 * title, then one clickable row per destination, each followed by a grey divider. The list is
 * wrapped in a scroll view, and that scroll view becomes the content view in onCreate. Each row's
 * click listener hands off to ActivityLauncher2, or, for settings, starts SettingsActivity.
 */
package com.vallenix.android.uni.activity.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;

import unnamed.ActivityLauncher2;

/**
 * The "mine" tab of the home screen: entries to the account, logistics, downloads, exam range and
 * settings pages.
 */
public class ProfileActivity extends BaseActivity {
    /**
     * This value is passed as the request code when the account page is launched.
     */
    private static final int REQUEST_ACCOUNT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
    }

    private View createContentView() {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText("我的");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        // The title is a fixed 48dp tall; on a density-3.0 screen dp(48) gives 144 px.
        list.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        addEntry(list, "账号信息", v -> ActivityLauncher2.openAccountPage(getActivity(), REQUEST_ACCOUNT));
        addEntry(list, "我的物流", v -> ActivityLauncher2.openLogistics(getActivity()));
        addEntry(list, "离线下载", v -> ActivityLauncher2.openDownloadList(getActivity()));
        addEntry(list, "考试范围", v -> ActivityLauncher2.openYearRange(getActivity()));
        addEntry(list, "设置", v -> ActivityLauncher2.launchActivity(this, SettingsActivity.class));

        // A ScrollView takes only one direct child, so all rows go into the list first and the
        // list is then added whole.
        ScrollView root = new ScrollView(this);
        root.addView(list);
        return root;
    }

    /**
     * Each call appends two children to the list, a 50dp row and then a divider, so entries stay
     * in call order with a divider below each, including the last.
     */
    private void addEntry(LinearLayout list, String label, View.OnClickListener listener) {
        TextView entry = new TextView(this);
        entry.setText(label);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        entry.setTextColor(Color.BLACK);
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setPadding(dp(15), 0, dp(15), 0);
        entry.setOnClickListener(listener);
        list.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        View divider = new View(this);
        divider.setBackgroundColor(0xFFEEEEEE);
        // The height of 1 is raw pixels, not dp, so the divider stays one pixel thin at every
        // density.
        list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Converts dp to pixels with the current display density and truncates the result: at density
     * 1.5, dp(15) gives 22.5, which becomes 22.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
