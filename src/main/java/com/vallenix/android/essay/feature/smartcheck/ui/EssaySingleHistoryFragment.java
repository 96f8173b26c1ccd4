/*
 * Sets up the base history fragment for history type 26 and type key "type.single". It owns one
 * drawable map that every EssaySingleHistoryItemView row gets at construction. Question-type
 * badges drawn for one row are thereby reused by all the others until the fragment is destroyed.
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

public class EssaySingleHistoryFragment extends EssaySmartCheckHistoryFragment {
    /**
     * Keyed by question type text and filled by the row views' badge drawing. It lives as long as
     * this fragment.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();

    public class SingleAdapter extends SmartCheckAdapter {
        public SingleAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.essay_history_single_item_view;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            // Every row gets the same map instance, so a badge for a given question type is drawn
            // once per fragment.
            return new EssaySingleHistoryItemView(context, drawableCache);
        }

        @Override
        public void bindItemView(int position, View view) {
            ((EssaySingleHistoryItemView) view).bindReport(getItem(position));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_history;
    }

    @Override
    protected void createAdapter() {
        adapter = new SingleAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        // Drops the cached badges before the base teardown runs.
        drawableCache.clear();
        super.onDestroy();
    }

    @Override
    protected int getHistoryType() {
        // Also picks the base click handling: type 26 reopens unsubmitted work, going through
        // openExerciseById when the report type is 3.
        return 26;
    }

    @Override
    protected String getTypeKey() {
        // For submitted reports the base maps this key to /shenlun/report/pdpg when the report
        // type is 3, and to /shenlun/report/single otherwise.
        return "type.single";
    }

    @Override
    protected String getEmptyText() {
        return "你还没有单题批改哦~";
    }
}
