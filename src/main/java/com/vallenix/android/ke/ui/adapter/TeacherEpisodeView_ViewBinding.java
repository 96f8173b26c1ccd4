/*
 * Connects each view field of a TeacherEpisodeView to its child view in the inflated layout, and
 * clears them on unbind. The typed fields are found by id and class, while scoreArea is found as a
 * plain View; unbind can run only once per binding.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class TeacherEpisodeView_ViewBinding implements Unbinder {
  private TeacherEpisodeView target;

  @UiThread
  public TeacherEpisodeView_ViewBinding(TeacherEpisodeView target, View source) {
    this.target = target;

    target.titleView = ViewFinder.findView(source, AppResources4.IdRes2.episode_title, "field 'titleView'", TextView.class);
    target.scoreView = ViewFinder.findView(source, AppResources4.IdRes2.episode_score, "field 'scoreView'", RatingBar.class);
    target.scoreTextView = ViewFinder.findView(source, AppResources4.IdRes2.episode_score_text, "field 'scoreTextView'", TextView.class);
    target.scoreNumberView = ViewFinder.findView(source, AppResources4.IdRes2.episode_score_number, "field 'scoreNumberView'", TextView.class);
    target.timeView = ViewFinder.findView(source, AppResources4.IdRes2.episode_time, "field 'timeView'", TextView.class);
    // A required lookup with no class, matching the field's plain View type.
    target.scoreArea = ViewFinder.findRequiredView(source, AppResources4.IdRes2.episode_score_area, "field 'scoreArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherEpisodeView target = this.target;
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, scoreArea included.
    target.titleView = null;
    target.scoreView = null;
    target.scoreTextView = null;
    target.scoreNumberView = null;
    target.timeView = null;
    target.scoreArea = null;
  }
}
