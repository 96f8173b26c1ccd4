/*
 * Sets up the base history fragment for history type 25 and type key "type.mini.jam". Its adapter
 * builds EssayMiniJamHistoryItemView rows. The base fragment's paging, empty state and tap routing
 * read the values returned here.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import unnamed.R;
import unnamed.Statistics2;

public class EssayMiniJamHistoryFragment extends EssaySmartCheckHistoryFragment {
    private Map<String, Drawable> drawableCache = new HashMap<>();

    public class MiniJamAdapter extends SmartCheckAdapter {
        public MiniJamAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.essay_history_mini_jam_item_view;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            // A new row view is built on each call; this method ignores convertView.
            return new EssayMiniJamHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            ((EssayMiniJamHistoryItemView) view).bindReport(getItem(position));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_history;
    }

    @Override
    protected void createAdapter() {
        // Called from the base onActivityCreated before the adapter is attached to the list, so
        // adapter is set by the time the list uses it.
        adapter = new MiniJamAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        Statistics2.logEventWithId(10021213L);
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown runs.
        drawableCache.clear();
        super.onDestroy();
    }

    @Override
    protected int getHistoryType() {
        // Passed to SmartCheckHistoriesApi as the history filter. The base click handler also
        // counts 25 as a set (logged as 套题), and for an unsubmitted report it opens
        // /shenlun/miniJam/latest.
        return 25;
    }

    @Override
    protected String getTypeKey() {
        // Makes the base fragment open /shenlun/report/minimkds when a submitted report is tapped.
        return "type.mini.jam";
    }

    @Override
    protected String getEmptyText() {
        // Shown by the base showEmptyView when no report was loaded.
        return "你还没有申论小模考哦~";
    }
}
