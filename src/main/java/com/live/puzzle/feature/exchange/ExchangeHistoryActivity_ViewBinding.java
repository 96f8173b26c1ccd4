/*
 * Binds the three views of the exchange-history screen onto the activity's fields by resource id,
 * and clears them again on unbind.
 */
package com.live.puzzle.feature.exchange;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.live.puzzle.R;

import unnamed.ViewFinder;

/**
 * 兑换记录
 */
public class ExchangeHistoryActivity_ViewBinding implements Unbinder {
    private ExchangeHistoryActivity target;

    @UiThread
    public ExchangeHistoryActivity_ViewBinding(ExchangeHistoryActivity target) {
        // With only the activity given, the window's decor view is used as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeHistoryActivity_ViewBinding(ExchangeHistoryActivity target, View source) {
        this.target = target;

        // The field description is passed so that a missing or wrongly typed view fails with a
        // message naming the field.
        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.hintTv = ViewFinder.findRequiredViewAsType(source, R.id.hint, "field 'hintTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeHistoryActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing, because target was cleared by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.hintTv = null;
    }
}
