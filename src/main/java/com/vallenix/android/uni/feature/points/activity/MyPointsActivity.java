/*
 * Hosts the points page in a WebView under a title bar that fades in as the page scrolls. onCreate
 * wires everything before loading: the right title-bar button opens PointsMoreMenuDialog, a
 * loading dialog is shown on each page start and dismissed on finish, URLs are offered to a
 * WebRouter through the client's interceptor, and scroll offsets drive updateTitleBarAlpha.
 * Cookies are synced before the first loadUrl, and setStatusBar starts in the same transparent,
 * light-icon state that updateTitleBarAlpha uses at scroll zero.
 */
package com.vallenix.android.uni.feature.points.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.points.dialog.PointsMoreMenuDialog;
import com.vallenix.android.webview.FbWebView;

import unnamed.ApiRequest;
import unnamed.CourseSetManager3;
import unnamed.CookieSynchronizer;
import unnamed.DensityUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.PointsWebViewClient;
import unnamed.Router;
import unnamed.ScoreWebUrls;
import unnamed.StatusBarUtils2;
import unnamed.UrlHandler;
import unnamed.WebRouter;

@Route("/my/points")
public class MyPointsActivity extends BaseActivity {
    @BindView
    TitleBar titleBar;
    @BindView
    FbWebView webView;

    @Override
    public int getLayoutId() {
        return 2131493723;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                MyPointsActivity.this.mContextDelegate.showDialog(PointsMoreMenuDialog.class);
            }
        });
        PointsWebViewClient webViewClient = new PointsWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webViewClient.setListener(new PointsWebViewClient.Listener() {
            @Override
            public void onPageStarted(WebView webView, String url) {
                // Start and finish are paired per page, so each load shows the loading dialog and
                // its finish dismisses it.
                MyPointsActivity.this.mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                MyPointsActivity.this.mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        });
        // URLs the router passes to onBrowserUrl are opened through the app router at "/browser"
        // with a fixed title and the URL as parameters.
        WebRouter webRouter = WebRouter.create(new UrlHandler.Callback(getActivity(), "") {
            @Override
            public void onBrowserUrl(String url) {
                ApiRequest request = new ApiRequest.Builder()
                        .setUrl("/browser")
                        .addParam("title", "粉币商城")
                        .addParam("url", url)
                        .build();
                Router.getInstance().route(MyPointsActivity.this.getActivity(), request);
            }
        });
        // The interceptor lambda captures webRouter, so the router has to exist before this line.
        webViewClient.setUrlInterceptor(s -> shouldOverrideUrl(webRouter, s));
        webView.setOnScrollChangeListener(new FbWebView.ScrollListener() {
            @Override
            public void onScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleBarAlpha(scrollY);
            }
        });

        // Syncing runs before loadUrl so the first request to the page can carry the synced
        // cookies.
        CookieSynchronizer.syncCookies(this);
        // The page URL combines the configured API prefix with the current id from
        // CourseSetManager3, read once here; a later change to that id does not reload the page.
        webView.loadUrl(ScoreWebUrls.buildScoreUrl(FbAppConfig.getInstance().getApiPrefix(),
                CourseSetManager3.getInstance().getCurrentId()));
    }

    /**
     * handleUrl always runs first; if it returns false, any URL starting with "http" (which
     * includes "https") still yields true, so only non-http URLs the router declines yield false.
     */
    private Boolean shouldOverrideUrl(WebRouter router, String url) {
        return router.handleUrl(getActivity(), url) || url.startsWith("http");
    }

    // Fades the title bar from transparent to white while the page scrolls through the header range
    private void updateTitleBarAlpha(int scrollY) {
        // The fade spans scrollY from 0 to gap, the difference of the two dp values. If dpToPx(69)
        // were 138 and dpToPx(174) were 348, gap is 210, and scrollY 105 gives ratio 105 * 255 /
        // 210 = 127.
        int startScrollY = DensityUtils.dpToPx(69);
        int endScrollYDp = 174;
        int endScrollY = DensityUtils.dpToPx(endScrollYDp);
        int endColor = Color.argb(255, 255, 255, 255);
        int gap = endScrollY - startScrollY;
        // Guards the division below against a zero gap.
        if (gap == 0) {
            return;
        }
        // At or above the top: transparent bar and status bar, white text and icons, light
        // status-bar icons.
        if (scrollY <= 0) {
            titleBar.setBackgroundColor(0);
            StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
            tintViewTree(titleBar, 0xFFFFFFFF);
            StatusBarUtils2.setLightIcons(getActivity().getWindow());
            return;
        }
        // From gap on the bar is opaque white with black content and dark status-bar icons; this
        // also keeps the computed ratio below 255.
        if (scrollY >= gap) {
            titleBar.setBackgroundColor(endColor);
            StatusBarUtils2.setStatusBarColor(getWindow(), endColor);
            tintViewTree(titleBar, 0xFF000000);
            StatusBarUtils2.setDarkIcons(getActivity().getWindow());
            return;
        }
        int ratio = (scrollY - 0) * 255 / (gap - 0);
        int backgroundColor = Color.argb(ratio, 255, 255, 255);
        titleBar.setBackgroundColor(backgroundColor);
        StatusBarUtils2.setStatusBarColor(getWindow(), backgroundColor);
        // 76.5 is 30% of 255: below it the content stays white over the faint bar; from it on the
        // content turns black with the background's alpha, 127 in the example above.
        if (ratio < 76.5) {
            tintViewTree(titleBar, 0xFFFFFFFF);
        } else {
            tintViewTree(titleBar, Color.argb(ratio, 0, 0, 0));
        }
        // Dark status-bar icons are used for every partial fade, even while the title content is
        // still white.
        StatusBarUtils2.setDarkIcons(getActivity().getWindow());
    }


    /**
     * Recurses through ViewGroups; TextView and ImageView are checked first, and views of any
     * other type are left unchanged.
     */
    private void tintViewTree(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Drawable drawable = iv.getDrawable();
            // Wrapping lets DrawableCompat apply the tint on all API levels; the wrapped drawable
            // is set back so the view shows the tinted one.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
            iv.setImageDrawable(drawable);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                tintViewTree(viewGroup.getChildAt(i), color);
            }
        }
    }

    @Override
    public void setStatusBar() {
        // Matches the scrollY <= 0 state of updateTitleBarAlpha so the bar looks the same before
        // the first scroll event.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setLightIcons(getWindow());
    }
}
