/*
 * Scanner screen that hides the title bar's right item and hands the raw scanned text back to the
 * caller under the "scann.result" extra with RESULT_OK, then closes.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.scan.CaptureActivity;

@Route("/scan")
public class QrScannerActivity extends CaptureActivity {
    @Override public void initViews() {
        super.initViews();
        titleBar.setRightVisible(false);
    }

    @Override public void handleScanResult(String scanRs) {
        Intent intent = new Intent();
        intent.putExtra("scann.result", scanRs);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
