/*
 * Binds QuizFragment's views to its fields by id from the inflated layout. It also connects the
 * three answer buttons to QuizFragment.onViewClicked through debouncing click listeners. unbind
 * reverses both steps: it nulls the fields and detaches the listeners. That is why the fragment
 * checks views for null in code that can run after onDestroyView.
 */
package com.live.puzzle.dialog.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.liulishuo.magicprogresswidget.MagicProgressCircle;
import com.live.puzzle.R;
import com.live.puzzle.widget.AnimTextView;
import com.live.puzzle.widget.RatioButton;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class QuizFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind also uses it to detect a second call.
   */
  private QuizFragment target;

  /**
   * The three button views are held here only so unbind can remove their click listeners.
   */
  private View answer0View;
  private View answer1View;
  private View answer2View;

  @UiThread
  public QuizFragment_ViewBinding(final QuizFragment target, View source) {
    this.target = target;

    target.tvMessage = ViewFinder.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    View view;
    // One lookup serves both the field and the click binding, and the message names both for the
    // error raised by a failed lookup.
    view = ViewFinder.findRequiredView(source, R.id.answer0, "field 'answer0' and method 'onViewClicked'");
    target.answer0 = ViewFinder.castView(view, R.id.answer0, "field 'answer0'", RatioButton.class);
    answer0View = view;
    // ButterKnife's debouncing listener drops a second tap that arrives right after the first, so
    // a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.answer1, "field 'answer1' and method 'onViewClicked'");
    target.answer1 = ViewFinder.castView(view, R.id.answer1, "field 'answer1'", RatioButton.class);
    answer1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.answer2, "field 'answer2' and method 'onViewClicked'");
    target.answer2 = ViewFinder.castView(view, R.id.answer2, "field 'answer2'", RatioButton.class);
    answer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.answerRelive0 = ViewFinder.findRequiredViewAsType(source, R.id.answer0_relive, "field 'answerRelive0'", TextView.class);
    target.answerRelive1 = ViewFinder.findRequiredViewAsType(source, R.id.answer1_relive, "field 'answerRelive1'", TextView.class);
    target.answerRelive2 = ViewFinder.findRequiredViewAsType(source, R.id.answer2_relive, "field 'answerRelive2'", TextView.class);
    target.progressCircle = ViewFinder.findRequiredViewAsType(source, R.id.progressCircle, "field 'progressCircle'", MagicProgressCircle.class);
    target.tvNumber = ViewFinder.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", AnimTextView.class);
    target.ivCircle = ViewFinder.findRequiredViewAsType(source, R.id.ivCircle, "field 'ivCircle'", ImageView.class);
    target.layoutCountDown = ViewFinder.findRequiredViewAsType(source, R.id.layoutCountDown, "field 'layoutCountDown'", RelativeLayout.class);
    target.tvOnline = ViewFinder.findRequiredViewAsType(source, R.id.tvOnline, "field 'tvOnline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFragment target = this.target;
    // A second call throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any fragment code touching these fields sees null, which is why
    // QuizFragment checks them before use.
    target.tvMessage = null;
    target.answer0 = null;
    target.answer1 = null;
    target.answer2 = null;
    target.answerRelive0 = null;
    target.answerRelive1 = null;
    target.answerRelive2 = null;
    target.progressCircle = null;
    target.tvNumber = null;
    target.ivCircle = null;
    target.layoutCountDown = null;
    target.tvOnline = null;

    // Removes the listeners so a late tap cannot call onViewClicked on the fragment after unbind.
    answer0View.setOnClickListener(null);
    answer0View = null;
    answer1View.setOnClickListener(null);
    answer1View = null;
    answer2View.setOnClickListener(null);
    answer2View = null;
  }
}
