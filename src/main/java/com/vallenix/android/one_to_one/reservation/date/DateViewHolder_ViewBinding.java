/*
 * Assigns DateViewHolder's two text views from the item layout by id and clears them on unbind; a
 * second unbind throws IllegalStateException.
 */
package com.vallenix.android.one_to_one.reservation.date;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class DateViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by the first unbind, which is how a repeated unbind is
     * detected.
     */
    private DateViewHolder target;

    @UiThread
    public DateViewHolder_ViewBinding(DateViewHolder target, View source) {
        this.target = target;

        target.weekView = ViewFinder.find(source, R.id.week_view, "field 'weekView'", TextView.class);
        target.dateView = ViewFinder.find(source, R.id.date_view, "field 'dateView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DateViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.weekView = null;
        target.dateView = null;
    }
}
