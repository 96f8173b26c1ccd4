/*
 * Bridges a web page's JavaScript share call to the native share dialog. share parses the JSON
 * into a ShareInfo subtype that also carries enableCircle. It packs that with the fullScreen flag
 * into fragment arguments and shows WebShareFragment on the UI thread. The fragment reads the same
 * argument keys back to style its window and to choose which share targets to offer.
 */
package com.vallenix.android.module.share.webinterface;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import java.io.Serializable;

import unnamed.ContextDelegate;
import unnamed.DialogUtils;
import unnamed.JsonUtils;

public class ShareWebInterface {

    private final ContextDelegate delegate;
    private final boolean fullScreen;
    
    public ShareWebInterface(ContextDelegate delegate, boolean fullScreen) {
        this.delegate = delegate;
        this.fullScreen = fullScreen;
    }

    @JavascriptInterface
    public void share(String shareInfo) {
        // Empty payloads and a missing activity are ignored without any feedback.
        if (TextUtils.isEmpty(shareInfo) || delegate.getActivity() == null) {
            return;
        }
        final ShareInfoWithShareType info = JsonUtils.fromJson(shareInfo, ShareInfoWithShareType.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), info);
        bundle.putBoolean("fullScreen", fullScreen);
        bundle.putBoolean("SUPPORT_MOMENT", info.isEnableCircle());
        // JavascriptInterface methods run off the main thread, so the fragment is shown through
        // runOnUiThread.
        delegate.getActivity().runOnUiThread(() -> showFragment(bundle));
    }
    
    private void showFragment(Bundle bundle) {
        final WebShareFragment fragment = delegate.showFragment(WebShareFragment.class, bundle);
    }

    static class ShareInfoWithShareType extends ShareInfo implements Serializable {

        private boolean enableCircle;

        private ShareInfoWithShareType() {}

        public boolean isEnableCircle() {
            return enableCircle;
        }
    }

    public static class WebShareFragment extends ShareFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Dialog dialog = super.onCreateDialog(savedInstanceState);
            // The window style flag is the inverse of fullScreen, which defaults to false when
            // absent.
            DialogUtils.applyWindowStyle(getActivity(), dialog, !getArguments().getBoolean("fullScreen", false));
            return dialog;
        }

        @Override
        public int[] getShareTypes() {
            // When the page enables the circle option, a fixed list of share types is offered;
            // otherwise the parent's default set applies.
            if (getArguments() != null && getArguments().getBoolean("SUPPORT_MOMENT", false)) {
                return new int[]{5, 0, 1, 2, 4};
            }
            return super.getShareTypes();
        }
    }
}
