/*
 * Shows a success page, putting the "bar_title" extra into the title bar and the "desc" extra into
 * the description text; either is skipped when null or empty, keeping the layout's own text.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

public class SuccessTipActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private TitleBar titleBar;
    @ViewId(R.id.text_desc)
    private TextView descView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String titleStr = getIntent().getStringExtra("bar_title");
        String desc = getIntent().getStringExtra("desc");
        // TextUtils.isEmpty treats null and "" alike, so a caller may omit either extra.
        if (!TextUtils.isEmpty(titleStr)) {
            titleBar.setTitle(titleStr);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.success_tip_page;
    }

}
