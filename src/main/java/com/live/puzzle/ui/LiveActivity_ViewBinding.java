/*
 * Binds LiveActivity's views. The constructor looks up nine required views by id in the source
 * view and assigns them to the activity's fields. It also attaches a debounced click listener to
 * btnBack that passes the clicked view to onViewClicked. unbind clears those fields and the
 * listener, and it may run only once.
 */
package com.live.puzzle.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.live.puzzle.R;
import com.live.quiz.player.LQPlayer;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  private View btnBackView;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    // The single-argument form searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(final LiveActivity target, View source) {
    this.target = target;

    // The quoted description names the target field for errors during the lookup.
    target.layoutQuiz = ViewFinder.findRequiredViewAsType(source, R.id.layoutQuiz, "field 'layoutQuiz'", FrameLayout.class);
    target.layoutTop = ViewFinder.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", FrameLayout.class);
    target.mLQPlayer = ViewFinder.findRequiredViewAsType(source, R.id.lqplayer, "field 'mLQPlayer'", LQPlayer.class);
    target.tvOnline = ViewFinder.findRequiredViewAsType(source, R.id.tvOnline, "field 'tvOnline'", TextView.class);
    target.pbLoading = ViewFinder.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.danmu_container = ViewFinder.findRequiredViewAsType(source, R.id.danmu_container, "field 'danmu_container'", FrameLayout.class);
    target.ivLogo = ViewFinder.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvRevive = ViewFinder.findRequiredViewAsType(source, R.id.tvRevive, "field 'tvRevive'", TextView.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    // btnBack gets only a click handler and no field, so only the listener view is kept.
    view = ViewFinder.findRequiredView(source, R.id.btnBack, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler receives the clicked view itself.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveActivity target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutQuiz = null;
    target.layoutTop = null;
    target.mLQPlayer = null;
    target.tvOnline = null;
    target.pbLoading = null;
    target.danmu_container = null;
    target.ivLogo = null;
    target.tvRevive = null;
    target.viewPager = null;

    // Removing the listener drops its reference to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
