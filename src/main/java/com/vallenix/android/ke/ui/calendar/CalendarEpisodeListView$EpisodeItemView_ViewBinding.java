/*
 * Binds the three TextView fields of an EpisodeItemView to the views with matching ids inside the
 * given source view, and unbind sets those fields back to null.
 */
package com.vallenix.android.ke.ui.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class CalendarEpisodeListView$EpisodeItemView_ViewBinding implements Unbinder {
    private CalendarEpisodeListView.EpisodeItemView target;

    @UiThread
    public CalendarEpisodeListView$EpisodeItemView_ViewBinding(CalendarEpisodeListView.EpisodeItemView target, View source) {
        this.target = target;

        target.tvTitle = ViewFinder.find(source, AppResources4.id.item_title, "field 'tvTitle'", TextView.class);
        target.tvStartMillisecond = ViewFinder.find(source, AppResources4.id.item_start_milli_second, "field 'tvStartMillisecond'", TextView.class);
        target.tvEndMillisecond = ViewFinder.find(source, AppResources4.id.item_end_milli_second, "field 'tvEndMillisecond'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarEpisodeListView.EpisodeItemView target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what lets a repeated call be detected above.
        this.target = null;

        target.tvTitle = null;
        target.tvStartMillisecond = null;
        target.tvEndMillisecond = null;
    }
}
