/*
 * Connects AudioView's annotated fields and click handlers to the views in its inflated layout.
 * The constructor looks up each required view by id, assigns the five view fields, and sets
 * debounced click listeners on the close and play controls that call close and playClick. unbind
 * clears those fields and listeners; a second call throws because the target is already cleared.
 */
package com.vallenix.android.module.feed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.DonutProgress;

import unnamed.AppResources5;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class AudioView_ViewBinding implements Unbinder {
  private AudioView target;

  private View closeView;

  private View playClickView;

  @UiThread
  public AudioView_ViewBinding(final AudioView target, View source) {
    this.target = target;

    View view;
    target.avatarView = ViewFinder.findRequiredViewAsType(source, AppResources5.id.article_item_audio_avatar, "field 'avatarView'", ImageView.class);
    target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources5.id.article_item_audio_title, "field 'titleView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, AppResources5.id.article_item_audio_time, "field 'timeView'", TextView.class);
    target.progressView = ViewFinder.findRequiredViewAsType(source, AppResources5.id.article_item_audio_play_progress, "field 'progressView'", DonutProgress.class);
    target.playView = ViewFinder.findRequiredViewAsType(source, AppResources5.id.article_item_audio_play_img, "field 'playView'", ImageView.class);
    // Kept in a field only so unbind can detach the listener later.
    view = ViewFinder.findRequiredView(source, AppResources5.id.article_audio_pin_close, "method 'close'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps before they reach close on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, AppResources5.id.article_audio_pin_play, "method 'playClick'");
    playClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    // The target reference doubles as the bound flag: it is nulled below, so any later unbind call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.titleView = null;
    target.timeView = null;
    target.progressView = null;
    target.playView = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold the
    // anonymous listeners or, through them, the target view.
    closeView.setOnClickListener(null);
    closeView = null;
    playClickView.setOnClickListener(null);
    playClickView = null;
  }
}
