/*
 * Binds TodayActivity's view fields: the constructor finds each view by id under source and
 * assigns it, and unbind clears every field so the activity no longer holds its views. Each lookup
 * carries a text naming the field it fills.
 */
package com.vallenix.android.studyplan.today;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class TodayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private TodayActivity target;

  @UiThread
  public TodayActivity_ViewBinding(TodayActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.todayDay = ViewFinder.find(source, R.id.today_day, "field 'todayDay'", TextView.class);
    target.todayMonth = ViewFinder.find(source, R.id.today_month, "field 'todayMonth'", TextView.class);
    target.todayYear = ViewFinder.find(source, R.id.today_year, "field 'todayYear'", TextView.class);
    target.todayDayOfWeek = ViewFinder.find(source, R.id.today_dayOfWeek, "field 'todayDayOfWeek'", TextView.class);
    target.todayLunarCalendar = ViewFinder.find(source, R.id.today_lunar_calendar, "field 'todayLunarCalendar'", TextView.class);
    // No class is passed here because createArea is a plain View.
    target.createArea = ViewFinder.find(source, R.id.today_create_area, "field 'createArea'");
    target.todayPlanNum = ViewFinder.find(source, R.id.today_plan_num, "field 'todayPlanNum'", TextView.class);
    target.todayPlanCreate = ViewFinder.find(source, R.id.today_plan_create, "field 'todayPlanCreate'", TextView.class);
    target.todayAphorismArea = ViewFinder.find(source, R.id.today_aphorism_area, "field 'todayAphorismArea'", ViewGroup.class);
    // todayAphorism is found by aphorism_text rather than a today_ id, so the layout must keep
    // that id.
    target.todayAphorism = ViewFinder.find(source, R.id.aphorism_text, "field 'todayAphorism'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayActivity target = this.target;
    // A second unbind throws instead of clearing twice; the target is first copied to a local so
    // the field can be nulled before the view fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.todayDay = null;
    target.todayMonth = null;
    target.todayYear = null;
    target.todayDayOfWeek = null;
    target.todayLunarCalendar = null;
    target.createArea = null;
    target.todayPlanNum = null;
    target.todayPlanCreate = null;
    target.todayAphorismArea = null;
    target.todayAphorism = null;
  }
}
