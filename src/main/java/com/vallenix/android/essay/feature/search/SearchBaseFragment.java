/*
 * Shared base for both search result lists. Once the activity is created it builds a small grey
 * header TextView, and it later fills that header with a result count whose digits are coloured.
 * Subclasses call super.onActivityCreated first, so hintView exists before they attach it to their
 * adapters.
 */
package com.vallenix.android.essay.feature.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.vallenix.android.essay.fragment.BaseFragment;

import unnamed.DimenUtils;

public abstract class SearchBaseFragment extends BaseFragment {

    protected TextView hintView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHintView();
    }

    /**
     * The header is built in code instead of a layout, with 15dp side padding, 25dp top padding
     * and none at the bottom.
     */
    protected void initHintView() {
        hintView = new TextView(getContext());
        hintView.setTextSize(12);
        hintView.setTextColor(Color.parseColor("#8A9095"));
        hintView.setPadding(DimenUtils.dp(15), DimenUtils.dp(25), DimenUtils.dp(15), 0);
    }

    // Shows the result count, with the number highlighted.
    protected void showResultCount(int count) {
        // hintView is only set in initHintView, so this needs onActivityCreated to have run first.
        SpannableStringBuilder s = new SpannableStringBuilder("共搜到 " + count + " 条相关结果");
        // The span covers exactly the digits: for count 12 the prefix is 4 characters, so the span
        // runs from 4 to 4 + 2 = 6; a negative count would also colour its minus sign.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8700")),
                "共搜到 ".length(),
                "共搜到 ".length() + String.valueOf(count).length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintView.setText(s);
    }
}
