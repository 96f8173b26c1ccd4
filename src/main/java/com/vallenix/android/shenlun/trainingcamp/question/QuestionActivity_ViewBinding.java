/*
 * Connects QuestionActivity's annotated view fields to the views in its layout and later clears
 * them. The constructor finds each bottom-bar control and the ViewPager by resource id inside the
 * source view. unbind nulls the same fields and throws if it is called a second time.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import unnamed.AppResources6;
import unnamed.ViewFinder;

public class QuestionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null to mark the bindings as
   * cleared.
   */
  private QuestionActivity target;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    // Passing a class also fixes the expected view type for typed fields such as ImageView,
    // TextView and ViewPager.
    target.scratchView = ViewFinder.find(source, AppResources6.id.question_bar_scratch, "field 'scratchView'", ImageView.class);
    target.answerCardView = ViewFinder.find(source, AppResources6.id.question_bar_answercard, "field 'answerCardView'");
    target.timerBar = ViewFinder.find(source, AppResources6.id.question_bar_time, "field 'timerBar'");
    target.timerView = ViewFinder.find(source, AppResources6.id.question_bar_time_text, "field 'timerView'", TextView.class);
    target.moreView = ViewFinder.find(source, AppResources6.id.question_bar_more, "field 'moreView'");
    target.viewPager = ViewFinder.find(source, AppResources6.id.question_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field bound in the constructor so the activity holds no views afterwards.
    target.scratchView = null;
    target.answerCardView = null;
    target.timerBar = null;
    target.timerView = null;
    target.moreView = null;
    target.viewPager = null;
  }
}
