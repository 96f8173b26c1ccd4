/*
 * Fills VideoScoreBarView's rating bar, score text and comment count fields with children found by
 * id under source, and unbind nulls them again. Each lookup passes a "field '...'" label naming
 * the field it fills. unbind can succeed only once: it clears target first, so a second call
 * throws IllegalStateException.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.StringRes2;
import unnamed.ViewFinder;

public class VideoScoreBarView_ViewBinding implements Unbinder {
  private VideoScoreBarView target;

  @UiThread
  public VideoScoreBarView_ViewBinding(VideoScoreBarView target, View source) {
    this.target = target;

    target.scoreBar = ViewFinder.findRequiredViewAsType(source, StringRes2.id.score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.episode_score_text, "field 'scoreTextView'", TextView.class);
    target.commentCountView = ViewFinder.findRequiredViewAsType(source, StringRes2.id.episode_comment_count, "field 'commentCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoScoreBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreBar = null;
    target.scoreTextView = null;
    target.commentCountView = null;
  }
}
