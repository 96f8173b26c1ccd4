/*
 * Shows the scan help screen, where the scan button is shown and wired only when the intent's
 * "from" extra equals "from_home". In that case it opens the capture screen for the current course
 * and closes this one.
 */
package com.vallenix.android.uni.activity.scan;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.star.masklibrary.R;

import unnamed.ActivityLauncher2;

public class ScanHelpActivity extends BaseCourseActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        String from = getIntent().getStringExtra("from");
        final View scanBtn = findViewById(R.id.scan_help_btn);
        // Calling equals on the constant lets a missing extra fall into the else branch, which
        // hides the button.
        if ("from_home".equals(from)) {
            findViewById(R.id.scan_help_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher2.openCapture(ScanHelpActivity.this, getCourseId(), true);
                    finish();
                }
            });
            scanBtn.setVisibility(View.VISIBLE);
        } else {
            scanBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_scan_help;
    }
}
