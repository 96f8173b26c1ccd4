/*
 * Finds MainActivity's views in a root view and stores them on the activity's fields; ten of them
 * also get a click listener that forwards to onViewClicked. The one-argument constructor searches
 * the window's decor view, so the layout must already be set on the activity. Each clickable view
 * is also kept here so unbind can remove its listener; unbind nulls the activity's fields,
 * detaches those listeners and may run only once.
 */
package com.live.puzzle.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.live.puzzle.R;
import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.ViewFinder;

/**
 * Assigns MainActivity's views and routes the clicks of its buttons and panels to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private MainActivity target;

  /**
   * Each clickable view is held here so unbind can still reach it after the activity's own field
   * has been nulled.
   */
  private View btnCommentView;
  private View btnCourseView;
  private View btnRankView;
  private View layoutRankView;
  private View btnInviteView;
  private View layoutCenterHPView;
  private View btnMoreHPView;
  private View btnLiveNowView;
  private View layoutBalanceView;
  private View layoutTipView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup: found as a plain View, cast into the typed field, then
    // given its listener.
    View view;
    target.ivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNick = ViewFinder.findRequiredViewAsType(source, R.id.tvNick, "field 'tvNick'", TextView.class);
    // btnMenu, like btnLiveTip below, is bound without a listener, so this class does not route
    // its taps to onViewClicked.
    target.btnMenu = ViewFinder.findRequiredViewAsType(source, R.id.btnMenu, "field 'btnMenu'", ImageButton.class);
    target.layoutAvatar = ViewFinder.findRequiredViewAsType(source, R.id.layoutAvatar, "field 'layoutAvatar'", LinearLayout.class);
    target.ivLogo = ViewFinder.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    view = ViewFinder.findRequiredView(source, R.id.btnCourse, "field 'btnCourse' and method 'onViewClicked'");
    target.btnCourse = ViewFinder.castView(view, R.id.btnCourse, "field 'btnCourse'", Button.class);
    btnCourseView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before it has re-enabled
    // itself, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All ten listeners pass the tapped view, so onViewClicked has to tell them apart by its
        // id.
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btnComment, "field 'btnComment' and method 'onViewClicked'");
    target.btnComment = ViewFinder.castView(view, R.id.btnComment, "field 'btnComment'", Button.class);
    btnCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // layoutTip is a container made clickable, as are layoutRank, layoutCenterHP and
    // layoutBalance; a tap inside one that no child consumes reaches onViewClicked.
    view = ViewFinder.findRequiredView(source, R.id.layoutTip, "field 'layoutTip' and method 'onViewClicked'");
    target.layoutTip = ViewFinder.castView(view, R.id.layoutTip, "field 'layoutTip'", LinearLayout.class);
    layoutTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnLiveTip = ViewFinder.findRequiredViewAsType(source, R.id.btnLiveTip, "field 'btnLiveTip'", Button.class);
    target.layoutAir = ViewFinder.findRequiredViewAsType(source, R.id.layoutAir, "field 'layoutAir'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.btnLiveNow, "field 'btnLiveNow' and method 'onViewClicked'");
    target.btnLiveNow = ViewFinder.castView(view, R.id.btnLiveNow, "field 'btnLiveNow'", Button.class);
    btnLiveNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutTimeFail = ViewFinder.findRequiredViewAsType(source, R.id.layoutTimeFail, "field 'layoutTimeFail'", LinearLayout.class);
    target.layoutBottom = ViewFinder.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", LinearLayout.class);
    target.tvTipTime = ViewFinder.findRequiredViewAsType(source, R.id.tvTipTime, "field 'tvTipTime'", TextView.class);
    target.tvTipBonus = ViewFinder.findRequiredViewAsType(source, R.id.tvTipBonus, "field 'tvTipBonus'", TextView.class);
    target.tvWeeklyRank = ViewFinder.findRequiredViewAsType(source, R.id.tvWeeklyRank, "field 'tvWeeklyRank'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.layoutRank, "field 'layoutRank' and method 'onViewClicked'");
    target.layoutRank = ViewFinder.castView(view, R.id.layoutRank, "field 'layoutRank'", LinearLayout.class);
    layoutRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btnRank, "field 'btnRank' and method 'onViewClicked'");
    target.btnRank = ViewFinder.castView(view, R.id.btnRank, "field 'btnRank'", Button.class);
    btnRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.layoutCenterHP, "field 'layoutCenterHP' and method 'onViewClicked'");
    target.layoutCenterHP = ViewFinder.castView(view, R.id.layoutCenterHP, "field 'layoutCenterHP'", LinearLayout.class);
    layoutCenterHPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHP = ViewFinder.findRequiredViewAsType(source, R.id.tvHP, "field 'tvHP'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite' and method 'onViewClicked'");
    target.btnInvite = ViewFinder.castView(view, R.id.btnInvite, "field 'btnInvite'", Button.class);
    btnInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The divider lines are kept as plain View, with no cast.
    target.vLine1 = ViewFinder.findRequiredView(source, R.id.vLine1, "field 'vLine1'");
    target.vLine2 = ViewFinder.findRequiredView(source, R.id.vLine2, "field 'vLine2'");
    target.vLine0 = ViewFinder.findRequiredView(source, R.id.vLine0, "field 'vLine0'");
    view = ViewFinder.findRequiredView(source, R.id.btnMoreHP, "field 'btnMoreHP' and method 'onViewClicked'");
    target.btnMoreHP = ViewFinder.castView(view, R.id.btnMoreHP, "field 'btnMoreHP'", Button.class);
    btnMoreHPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutCenterWalletRank = ViewFinder.findRequiredViewAsType(source, R.id.layoutCenterWalletRank, "field 'layoutCenterWalletRank'", LinearLayout.class);
    view = ViewFinder.findRequiredView(source, R.id.layoutBalance, "field 'layoutBalance' and method 'onViewClicked'");
    target.layoutBalance = ViewFinder.castView(view, R.id.layoutBalance, "field 'layoutBalance'", LinearLayout.class);
    layoutBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBalance = ViewFinder.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    // Last lookup; once the constructor returns, every field nulled in unbind has been set.
    target.layoutCenter = ViewFinder.findRequiredViewAsType(source, R.id.layoutCenter, "field 'layoutCenter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing the field, so the nulling below still reaches the
    // activity.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree; reading any of
    // them afterwards gives null.
    target.ivAvatar = null;
    target.tvNick = null;
    target.btnMenu = null;
    target.layoutAvatar = null;
    target.ivLogo = null;
    target.btnCourse = null;
    target.btnComment = null;
    target.layoutTip = null;
    target.btnLiveTip = null;
    target.layoutAir = null;
    target.btnLiveNow = null;
    target.layoutTimeFail = null;
    target.layoutBottom = null;
    target.tvTipTime = null;
    target.tvTipBonus = null;
    target.tvWeeklyRank = null;
    target.layoutRank = null;
    target.btnRank = null;
    target.layoutCenterHP = null;
    target.tvHP = null;
    target.btnInvite = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.vLine0 = null;
    target.btnMoreHP = null;
    target.layoutCenterWalletRank = null;
    target.layoutBalance = null;
    target.tvBalance = null;
    target.layoutCenter = null;

    // Listeners are removed through the held views, because the activity's fields are already null
    // by now; each of the ten views is detached once, in an order that differs from binding.
    btnCommentView.setOnClickListener(null);
    btnCommentView = null;
    btnCourseView.setOnClickListener(null);
    btnCourseView = null;
    btnRankView.setOnClickListener(null);
    btnRankView = null;
    layoutRankView.setOnClickListener(null);
    layoutRankView = null;
    btnInviteView.setOnClickListener(null);
    btnInviteView = null;
    layoutCenterHPView.setOnClickListener(null);
    layoutCenterHPView = null;
    btnMoreHPView.setOnClickListener(null);
    btnMoreHPView = null;
    btnLiveNowView.setOnClickListener(null);
    btnLiveNowView = null;
    layoutBalanceView.setOnClickListener(null);
    layoutBalanceView = null;
    layoutTipView.setOnClickListener(null);
    layoutTipView = null;
  }
}
