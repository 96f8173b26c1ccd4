/*
 * Shows the rank page in a web view. onActivityCreated reads the URL that the hosting activity put
 * under key_url and wires the title bar's right button to a share dialog for that same URL. It
 * then shows a loading progress dialog and starts loading the page. The web view client dismisses
 * the progress dialog in onPageFinished, so it stays visible until the page finishes loading.
 */
package com.vallenix.android.training_camp.rank;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.webview.FbWebView;

import unnamed.BaseWebViewClient;
import unnamed.ResourceIds2;

public class CampRankFragment extends FbFragment {
    @BindView
    TitleBar titleBar;
    @BindView
    FbWebView fbWebView;

    @Override
    public View createContentView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(ResourceIds2.layout.camp_rank_fragment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // getArguments() is used without a null check, so this fragment must be created with
        // arguments holding key_url, as CampRankActivity does.
        final String url = this.getArguments().getString("key_url");
        this.titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                shareRank(url);
            }
        });
        this.getDialogManager().showProgress(this.getActivity(), this.getString(ResourceIds2.string.progress_loading));
        this.fbWebView.setWebViewClient(new BaseWebViewClient(this.getActivity()) {
            @Override
            public void onPageFinished(final WebView webView, final String s) {
                getDialogManager().dismissProgress();
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, which lets an HTTPS page
            // load some HTTP content. The setter only exists from API 21.
            this.fbWebView.getSettings().setMixedContentMode(2);
        }
        this.fbWebView.loadUrl(url);
    }

    private void shareRank(final String s) {
        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setJumpUrl(s);
        shareInfo.setText("我在特训题刷新了新排名，快来围观");
        shareInfo.setTitle("我在特训题刷新了新排名，快来围观");
        shareInfo.setDescription("快乐十分考研突破70分新手特训营，魔鬼训练，针对性提分");
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
        this.getFbActivity().getContextDelegate().showDialog(ShareFragment.class, bundle);
    }
}
