// Stands in for the Alipay SDK's PayTask: no payment is ever made; every pay answers as a user who cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** The SDK's raw result for a cancel by the user (status 6001). */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
