/*
 * Defines the host-side operations the puzzle module calls out to: event statistics, cookie
 * storage per URI, window and status bar styling, image sharing, URL lookup, opening web pages,
 * and showing or hiding a progress dialog.
 */
package com.live.puzzle.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.live.puzzle.utils.ShareUtil;

import java.net.URI;
import java.util.List;

import okhttp3.Cookie;

/**
 * 代理接口
 */
public interface LiveDelegate {
    void statistics(String event);

    void addCookie(URI uri, Cookie cookie);
    List<Cookie> getCookie(URI uri);

    void initWindow(Window window);
    void setStatusBarReplacer(Activity activity, View view, boolean lightMode);
    void shareImage(FragmentActivity activity, Bitmap bitmap, ShareUtil.SHARE_MEDIA media);

    String getAvatarUrl(String avatarPath);
    String getSolarRootUrl();
    void toWebActivity(Activity activity, String url);

    void handleProgressDialog(Activity activity, boolean show);
}
