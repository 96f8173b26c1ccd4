/*
 * Shows an error page whose title and description come from the launching intent's "title" and
 * "desc" string extras, each replacing the layout's text only when present.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

public class ErrorTipActivity extends BaseActivity {

    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty extra leaves the view with whatever text the error_tip_page layout
        // gives it.
        String titleStr = readTitleExtra();
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }

        String desc = readDescExtra();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    /**
     * getStringExtra returns null when the extra is absent, and the emptiness check in onCreate
     * absorbs that.
     */
    private String readTitleExtra() {
        return getIntent().getStringExtra("title");
    }

    private String readDescExtra() {
        return getIntent().getStringExtra("desc");
    }

    @Override
    public int getLayoutId() {
        return R.layout.error_tip_page;
    }

}
