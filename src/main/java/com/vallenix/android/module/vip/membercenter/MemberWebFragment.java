/*
 * Hosts the member-center web page in a MemberCenterWebView and drives a custom title bar from it.
 * The page URL and an FAQ link come from the "url" and "faqUrl" arguments. On the first page,
 * scrolling fades the title bar from transparent to white, and back presses walk the web history
 * before the activity closes. Links the page opens go to the Router first, and one launched with
 * request code 7897 that returns RESULT_OK makes the page reload its starting URL.
 */
package com.vallenix.android.module.vip.membercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.module.video.fragment.BaseFragment;

import unnamed.ApiRequest;
import unnamed.DensityUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.FullScreenHelper;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.StatusBarUtils2;

public class MemberWebFragment extends BaseFragment {

    /**
     * Filled from R.id.web_view by MemberWebFragment_ViewBinding; every handler here assumes it is
     * set.
     */
    @BindView
    MemberCenterWebView webView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Only the FAQ and back buttons are wired
        // here; the web view is set up in onActivityCreated through getView().
        View view = inflater.inflate(R.layout.vip_webview_fragment, container, false);
        view.findViewById(R.id.faq).setOnClickListener(this::onFaqClick);
        view.findViewById(R.id.back_arrow).setOnClickListener(this::onBackClick);
        return view;
    }

    private void onFaqClick(View view) {
        Statistics2.logEventWithId(10020403L);
        String faqUrl = getArguments().getString("faqUrl");
        // The Router gets the first chance at the FAQ link. Only an unhandled http or https link
        // falls back to the in-app /browser route, and an unhandled link with any other scheme is
        // dropped.
        if (Router.getInstance().open(this, faqUrl)) {
            return;
        }
        if (faqUrl.startsWith("http://") || faqUrl.startsWith("https://")) {
            Router.getInstance().navigate(this, new ApiRequest.Builder()
                    .setUrl("/browser")
                    .addParam("url", faqUrl)
                    .build());
        }
    }

    private void onBackClick(View view) {
        // With no web history left, the whole activity closes. Otherwise one page is popped, and
        // the title bar turns dark while history remains and light once back on the first page.
        if (!webView.canGoBack()) {
            getActivity().finish();
        } else {
            webView.goBack();
            setTitleBarStyle(webView.canGoBack());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setOnScrollChangeListenerCompat(this::onScrollChanged);
        webView.setWebViewVideoFullScreenUtil(new FullScreenHelper(getActivity(),
                getView().findViewById(R.id.content),
                getView().findViewById(R.id.full_screen_view)));
        webView.setProgressView(getView().findViewById(R.id.progress_view));
        webView.loadUrl(getArguments().getString("url"));
        webView.setOpenUrlCallback(this::onOpenUrl);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateTitleBarAlpha(scrollY);
    }

    private Boolean onOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Request code 7897 ties this launch to the reload in onActivityResult. Returns true when
        // the Router took the link and false otherwise, which leaves the link to
        // MemberCenterWebView; in that case the dark title-bar style is applied 300 ms later
        // through the web view's message queue.
        boolean navigate = Router.getInstance().open(this, url, 7897);
        if (navigate) {
            return true;
        } else {
            webView.postDelayed(this::resetTitleBarStyle, 300L);
            return false;
        }
    }

    private void resetTitleBarStyle() {
        setTitleBarStyle(true);
    }

    @Override
    public void onDestroy() {
        // The web view is paused, its cache is cleared including disk files, and it is destroyed
        // before the fragment's own teardown runs.
        webView.onPause();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7897 && resultCode == Activity.RESULT_OK) {
            webView.loadUrl(getArguments().getString("url"));
        }
    }

    // Blends the title bar from transparent to white over the first 88dp of scrolling.
    private void updateTitleBarAlpha(int top) {
        // Once the page has moved past the first page, scrolling no longer changes the title bar;
        // onBackClick and onOpenUrl style it instead.
        if (webView.canGoBack()) {
            return;
        }

        int normal = 0;
        int transition = DensityUtils.dp2px(88.0f);
        if (transition == normal) {
            return;
        }

        View titleBar = getView().findViewById(R.id.title_bar);
        Activity activity = getActivity();
        if (top <= normal) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            tintViewRecursively(titleBar, Color.WHITE);
            if (activity != null) {
                StatusBarUtils2.useLightIcons(activity.getWindow());
            }
        } else if (top > transition) {
            titleBar.setBackgroundColor(Color.WHITE);
            tintViewRecursively(titleBar, Color.BLACK);
            if (activity != null) {
                StatusBarUtils2.useDarkIcons(activity.getWindow());
            }
        } else {
            // Linear ramp over the transition distance. Example with 88dp = 264 px: top 132 gives
            // 132 * 255 / 264 = 127, which is below 204 (255 * 0.8), so text and icons stay white.
            // From top 212 the alpha reaches 204 and they turn black.
            int alpha = ((top - normal) * 255 / (transition - normal));
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            if (alpha < 255 * 0.8) {
                tintViewRecursively(titleBar, Color.WHITE);
            } else {
                tintViewRecursively(titleBar, Color.BLACK);
            }
            if (activity != null) {
                StatusBarUtils2.useDarkIcons(activity.getWindow());
            }
        }
    }

    private void setTitleBarStyle(boolean darkStyle) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View titleBar = getView().findViewById(R.id.title_bar);
        if (darkStyle) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            tintViewRecursively(titleBar, Color.BLACK);
            StatusBarUtils2.useDarkIcons(activity.getWindow());
        } else {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            tintViewRecursively(titleBar, Color.WHITE);
            StatusBarUtils2.useLightIcons(activity.getWindow());
        }
    }

    /**
     * Walks the view tree depth first. A TextView gets a text color, an ImageView has its drawable
     * wrapped and tinted, and a ViewGroup passes the color to each child; any other view is left
     * unchanged.
     */
    private void tintViewRecursively(View v, int color) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        } else if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            Drawable drawable = DrawableCompat.wrap(iv.getDrawable());
            DrawableCompat.setTint(drawable, color);
            iv.setImageDrawable(drawable);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                tintViewRecursively(vg.getChildAt(i), color);
            }
        }
    }
}
