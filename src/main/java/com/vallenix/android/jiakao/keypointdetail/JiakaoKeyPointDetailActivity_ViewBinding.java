/*
 * Binds the detail activity's video player and web view from the inflated layout and clears them
 * again. The constructor looks up each required view by id and casts it to the field's type.
 * unbind nulls both fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.jiakao.keypointdetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.vallenix.android.webview.FbWebView;

import unnamed.R;
import unnamed.ViewFinder;

public class JiakaoKeyPointDetailActivity_ViewBinding implements Unbinder {
  private JiakaoKeyPointDetailActivity target;

  @UiThread
  public JiakaoKeyPointDetailActivity_ViewBinding(JiakaoKeyPointDetailActivity target,
      View source) {
    this.target = target;

    target.videoView = ViewFinder.findRequiredViewAsType(source, R.id.video, "field 'videoView'", FbVideoPlayerView.class);
    target.webView = ViewFinder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", FbWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiakaoKeyPointDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.webView = null;
  }
}
