/*
 * Connects ten views of the time selection screen to ChooseTimeActivity's fields and clears them
 * again. The constructor looks each view up by id in source and requires the stated type. These
 * include the title bar, the duration SelectableGroup, and the container that ChooseTimeActivity
 * fills with half-day groups. unbind nulls all ten fields once; a second call throws because the
 * target is already gone.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.reservation.selectable.SelectableGroup;

import unnamed.R;
import unnamed.ViewFinder;

public class ChooseTimeActivity_ViewBinding implements Unbinder {
  private ChooseTimeActivity target;

  @UiThread
  public ChooseTimeActivity_ViewBinding(ChooseTimeActivity target, View source) {
    this.target = target;

    target.titleBar =
        ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.dateRecyclerView =
        ViewFinder.findRequiredViewAsType(source, R.id.date_list, "field 'dateRecyclerView'", RecyclerView.class);
    // The lookup uses the raw SelectableGroup class, so the O2OLessonDuration element type
    // declared on the field is not checked here.
    target.durationList =
        ViewFinder.findRequiredViewAsType(source, R.id.duration_list, "field 'durationList'", SelectableGroup.class);
    target.noteView =
        ViewFinder.findRequiredViewAsType(source, R.id.note, "field 'noteView'", TextView.class);
    // The container is bound empty; ChooseTimeActivity removes and adds its children on each time
    // table load.
    target.chooseTimeContainer =
        ViewFinder.findRequiredViewAsType(source, R.id.choose_time_container, "field 'chooseTimeContainer'", ViewGroup.class);
    target.payPriceView =
        ViewFinder.findRequiredViewAsType(source, R.id.pay_price, "field 'payPriceView'", TextView.class);
    target.originalPriceView =
        ViewFinder.findRequiredViewAsType(source, R.id.original_price, "field 'originalPriceView'", TextView.class);
    target.promotionSloganView =
        ViewFinder.findRequiredViewAsType(source, R.id.promotion_slogan, "field 'promotionSloganView'", TextView.class);
    target.saleCountView =
        ViewFinder.findRequiredViewAsType(source, R.id.sale_count, "field 'saleCountView'", TextView.class);
    target.reservationView =
        ViewFinder.findRequiredViewAsType(source, R.id.reservation, "field 'reservationView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTimeActivity target = this.target;
    // Capturing and clearing target first makes a repeated unbind fail instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.dateRecyclerView = null;
    target.durationList = null;
    target.noteView = null;
    target.chooseTimeContainer = null;
    target.payPriceView = null;
    target.originalPriceView = null;
    target.promotionSloganView = null;
    target.saleCountView = null;
    target.reservationView = null;
  }
}
