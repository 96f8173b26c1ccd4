/*
 * Shows a code taken from the "code.pc" intent extra and closes when the close view is tapped; if
 * the extra is missing or empty the activity finishes before anything is shown.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;

import unnamed.AppResources4;
import unnamed.StringUtils2;

public class PcCodeActivity extends BaseActivity {

    @BindView
    View closeView;
    @BindView
    TextView pcCodeView;

    private String pcCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a code there is nothing to show, so the screen closes and the views are never
        // wired.
        if (!loadPcCode()) {
            finish();
            return;
        }
        showPcCode();
    }

    private boolean loadPcCode() {
        pcCode = getIntent().getStringExtra("code.pc");
        // A null or empty extra makes this false.
        return StringUtils2.isNotEmpty(pcCode);
    }

    private void showPcCode() {
        pcCodeView.setText(pcCode);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.episode_pc_code_activity;
    }
}
