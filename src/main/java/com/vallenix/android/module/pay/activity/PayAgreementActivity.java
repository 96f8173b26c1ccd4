/*
 * Shows the agreement page for one lecture in a WebView and, when editable, lets the user tick a
 * checkbox and submit. onCreate rejects a non-positive lectureId, then sets up the views and
 * requests the agreement URL for kePrefix and lectureId. A loading dialog stays up from the
 * request until the page finishes loading. A failed request shows a network-error toast and closes
 * the screen. Submitting returns RESULT_OK with the checkbox state under "agreement".
 */
package com.vallenix.android.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.BroadcastRegistry;
import unnamed.LectureAgreementRequest;
import unnamed.PayResourceIds;
import unnamed.UiHelper;

@Route("/{kePrefix}/lecture/{lectureId}/smallclass/agreement")
public class PayAgreementActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;

    /**
     * Defaults to true when the request does not carry this parameter; false hides the checkbox
     * and submit area.
     */
    @RequestParam
    private boolean editable = true;

    @BindView
    ViewGroup editArea;
    @BindView
    WebView webView;
    @BindView
    CheckBox agreementBox;
    @BindView
    View submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A path id of 0 or below stops here, before any view is set up or any request is made.
        if (lectureId <= 0) {
            illegalCall();
            return;
        }
        initViews();
        loadAgreement();
    }

    private void initViews() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The result is RESULT_OK whether or not the box is ticked, so the caller must
                // read this boolean to learn if the user agreed.
                data.putExtra("agreement", agreementBox.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the loading dialog that loadAgreement shows, once the page has loaded.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        });
        // While the edit area is shown, the web view gets a 95 dp bottom margin, converted to
        // pixels, which leaves that space under it for the edit area.
        if (editable) {
            ((ViewGroup.MarginLayoutParams)webView.getLayoutParams()).bottomMargin = UiHelper.dpToPx(95);
        }
        editArea.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    private void loadAgreement() {
        // Shown before the request and dismissed in onPageFinished, after the URL from onSuccess
        // has loaded.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new LectureAgreementRequest(kePrefix, lectureId) {
            @Override
            public void onSuccess(String url) {
                loadUrl(url);
            }

            protected void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void onFailed(ApiException e) {
                // On failure the user sees a network-error toast and the screen closes.
                UiHelper.showToast(PayResourceIds.string.network_error);
                finish();
            }
        }.call(PayAgreementActivity.this.getActivity());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
    }

    @Override
    public int getLayoutId() {
        return PayResourceIds.layout.pay_agreement_activity;
    }
}
