/*
 * Connects an AudioView to its inflated children. The constructor looks up five child views by id
 * into the view's fields and attaches debounced click listeners that forward to close and
 * playClick. unbind clears those fields and listeners. It works only once, since a second call
 * finds no target and throws.
 */
package com.vallenix.android.moment.article.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.lzyzsd.circleprogress.DonutProgress;

import unnamed.AppResources2.IdRes2;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class AudioView_ViewBinding implements Unbinder {
  private AudioView target;

  /**
   * Held so unbind can remove the listener set here.
   */
  private View closeView;

  private View playClickView;

  @UiThread
  public AudioView_ViewBinding(final AudioView target, View source) {
    this.target = target;

    View view;
    target.avatarView = ViewFinder.findRequiredViewAsType(source, IdRes2.article_item_audio_avatar, "field 'avatarView'", ImageView.class);
    target.titleView = ViewFinder.findRequiredViewAsType(source, IdRes2.article_item_audio_title, "field 'titleView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, IdRes2.article_item_audio_time, "field 'timeView'", TextView.class);
    target.progressView = ViewFinder.findRequiredViewAsType(source, IdRes2.article_item_audio_play_progress, "field 'progressView'", DonutProgress.class);
    target.playView = ViewFinder.findRequiredViewAsType(source, IdRes2.article_item_audio_play_img, "field 'playView'", ImageView.class);
    view = ViewFinder.findRequiredView(source, IdRes2.article_audio_pin_close, "method 'close'");
    closeView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close(clickedView);
      }
    });
    view = ViewFinder.findRequiredView(source, IdRes2.article_audio_pin_play, "method 'playClick'");
    playClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the check above rejects any repeat call.
    this.target = null;

    target.avatarView = null;
    target.titleView = null;
    target.timeView = null;
    target.progressView = null;
    target.playView = null;

    // Listeners are removed so the released child views no longer call into the AudioView.
    closeView.setOnClickListener(null);
    closeView = null;
    playClickView.setOnClickListener(null);
    playClickView = null;
  }
}
