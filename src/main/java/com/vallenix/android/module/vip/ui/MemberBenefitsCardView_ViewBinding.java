/*
 * Connects a MemberBenefitsCardView to its layout. It finds the grid, toggle container, toggle
 * label and triangle icon by resource id and stores them in the card's fields. It also routes
 * clicks on the toggle container to the card's toggle(). unbind clears those fields and the click
 * listener again.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.R;
import unnamed.ViewFinder;

public class MemberBenefitsCardView_ViewBinding implements Unbinder {
  private MemberBenefitsCardView target;

  private View toggleContainerView;

  @UiThread
  public MemberBenefitsCardView_ViewBinding(final MemberBenefitsCardView target, View source) {
    this.target = target;

    View view;
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    // The container is looked up once, used both as a field and as the click source, and kept in
    // toggleContainerView so that unbind can detach its listener.
    view = ViewFinder.findRequiredView(source, R.id.toggle_container, "field 'toggleContainer' and method 'toggle'");
    target.toggleContainer = ViewFinder.castView(view, R.id.toggle_container, "field 'toggleContainer'", ViewGroup.class);
    toggleContainerView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been fully handled, so a quick double tap does not expand and then collapse at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggle();
      }
    });
    target.toggleTextView = ViewFinder.findRequiredViewAsType(source, R.id.toggle_text_view, "field 'toggleTextView'", TextView.class);
    target.triangleView = ViewFinder.findRequiredViewAsType(source, R.id.triangle_view, "field 'triangleView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberBenefitsCardView target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toggleContainer = null;
    target.toggleTextView = null;
    target.triangleView = null;

    // Detaches the click handler so the container no longer calls into the card after unbinding.
    toggleContainerView.setOnClickListener(null);
    toggleContainerView = null;
  }
}
