/*
 * Copies four calendar views from a root view into the activity's fields when constructed, and
 * clears them again in unbind. Each lookup passes ViewFinder.findView the view id, a field
 * description and the class the view is expected to have, and the result is assigned straight to
 * the activity's field. The constructor must run before the activity touches these fields. unbind
 * works once; a second call finds the target already cleared and throws.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ke.ui.calendar.CalendarDayView;
import com.vallenix.android.ke.ui.calendar.CalendarEpisodeListView;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class CalendarActivity_ViewBinding implements Unbinder
{
    /**
     * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
     */
    private CalendarActivity target;

    @UiThread
    public CalendarActivity_ViewBinding(CalendarActivity target, View source)
    {
        this.target = target;

        target.calendarDayView = ViewFinder.findView(source, AppResources.IdRes.calendar_day_view, "field 'calendarDayView'", CalendarDayView.class);
        target.episodeListViewGroup = ViewFinder.findView(source, AppResources.IdRes.calendar_episode_list_viewgroup, "field 'episodeListViewGroup'", LinearLayout.class);
        target.episodeListView = ViewFinder.findView(source, AppResources.IdRes.calendar_episode_list_view, "field 'episodeListView'", CalendarEpisodeListView.class);
        target.noEpisodeView = ViewFinder.findView(source, AppResources.IdRes.calendar_no_episode_view, "field 'noEpisodeView'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        CalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call fails at the check above
        // instead of running twice.
        this.target = null;

        target.calendarDayView = null;
        target.episodeListViewGroup = null;
        target.episodeListView = null;
        target.noEpisodeView = null;
    }
}
