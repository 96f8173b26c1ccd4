/*
 * Fills PKHistoryActivity's two view fields by looking up their ids in the source view, and nulls
 * them again in unbind.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.R;
import unnamed.ViewFinder;

public class PKHistoryActivity_ViewBinding implements Unbinder {
    private PKHistoryActivity target;

    @UiThread
    public PKHistoryActivity_ViewBinding(PKHistoryActivity target, View source) {
        this.target = target;

        target.mainContainer = ViewFinder.find(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.listView = ViewFinder.find(source, R.id.history_list, "field 'listView'", ListViewWithLoadMore.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PKHistoryActivity target = this.target;
        // A second unbind throws, since the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so later code that touches them needs a
        // new binding.
        target.mainContainer = null;
        target.listView = null;
    }
}
