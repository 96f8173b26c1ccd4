/*
 * Splash screen that either waits one second or, when a cached launch ad is available, shows it
 * with a two-step countdown before moving on. Each onResume decides afresh and creates a new
 * Handler, while onPause drops its pending messages, so leaving the screen stops the timer and
 * returning restarts it. navigateNext goes home for a logged-in user and to the login page
 * otherwise.
 */
package com.vallenix.android.uni.activity.portal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.AdLauncherApi;

import java.util.List;

import unnamed.Router;
import unnamed.LoginErrorHandler;
import unnamed.ImageLoader3;
import unnamed.AdLauncherCache;
import unnamed.HomeNavigator;

public class WelcomeActivity extends BaseActivity {
    @BindView
    ImageView sloganView;
    @BindView
    ImageView logoView;
    @BindView
    ImageView adView;
    @BindView
    ImageView countDownView;
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public int getWindowBgResId() {
        return 0;
    }

    @Override
    public void setStatusBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch into an existing task closes this copy instead of showing the splash again.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginErrorHandler.getInstance().onAction("page.welcom.load.start");
        // An intent carrying a reference extra skips the ad.
        boolean noLaunchAd = (getIntent() != null && getIntent().hasExtra("reference"));
        if (!noLaunchAd) {
            Bitmap bitmap = null;
            List<AdLauncherApi.ApiResult.DatasEntity> datasEntity = AdLauncherCache.getInstance().getActiveAds();
            if (datasEntity != null && datasEntity.size() > 0) {
                // Only the first active ad is considered, and only if its image is already in the
                // bitmap cache; nothing is downloaded here.
                bitmap = ImageLoader3.getInstance().getCachedBitmap(datasEntity.get(0).getImageUrl());
            }
            // No cached bitmap falls back to the plain one-second delay.
            if (bitmap == null) {
                noLaunchAd = true;
            }
            if (noLaunchAd) {
                scheduleEnter();
            } else {
                showAd(bitmap);
            }
        } else {
            scheduleEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing with null clears every pending message, so no navigation fires while the
            // screen is paused.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleEnter() {
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    navigateNext();
                }
                return true;
            }
        });
        // Message 1 after 1000 ms triggers navigateNext.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void showAd(Bitmap ad) {
        this.sloganView.setVisibility(View.GONE);
        this.logoView.setVisibility(View.GONE);
        adView.setImageBitmap(ad);
        adView.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);

        // Message 1 advances the countdown image; any other message leaves the splash screen.
        this.handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    countDownView.setImageResource(R.drawable.welcome_count_down_1);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    navigateNext();
                }
                return true;
            }
        });
        // Timeline: at 1 s message 1 swaps in the second countdown image and queues message 0; at
        // 2 s message 0 navigates, so the ad shows for about two seconds.
        this.handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void navigateNext() {
        LoginErrorHandler.getInstance().onAction("page.welcom.load.end");
        // Only the logged-out branch finishes this activity here after opening the login page.
        if (LoginErrorHandler.getInstance().isLoggedIn()) {
            HomeNavigator.toHome(getActivity());
        } else {
            Router.getInstance().openPath(getActivity(), "/login_register");
            getActivity().finish();
        }
    }
}
