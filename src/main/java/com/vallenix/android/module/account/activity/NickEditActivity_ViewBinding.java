/*
 * Assigns NickEditActivity's title bar, nickname input and finish view from their layout ids and
 * nulls them on unbind. Typed lookups check titleBar and nickInput against their declared classes,
 * while finishView is taken as a plain View. Calling unbind twice throws IllegalStateException,
 * because the first call clears the target.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.RichInputCell;

import unnamed.R;

public class NickEditActivity_ViewBinding implements Unbinder {
    private NickEditActivity target;

    @UiThread
    public NickEditActivity_ViewBinding(NickEditActivity target, View view) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.nickInput = Utils.findRequiredViewAsType(view, R.id.input_nick, "field 'nickInput'", RichInputCell.class);
        target.finishView = Utils.findRequiredView(view, R.id.text_finish, "field 'finishView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        NickEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.nickInput = null;
        target.finishView = null;
    }
}
