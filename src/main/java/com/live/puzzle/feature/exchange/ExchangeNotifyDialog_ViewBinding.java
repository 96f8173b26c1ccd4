package com.live.puzzle.feature.exchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RoundCornerButton;
import com.live.puzzle.R;

import unnamed.ViewFinder;

/**
 * Binds the notify dialog's close button, balance text and the two action buttons from a given
 * root view onto the dialog's fields, and nulls them on unbind. A second unbind throws
 * IllegalStateException.
 */
public class ExchangeNotifyDialog_ViewBinding implements Unbinder {
    private ExchangeNotifyDialog target;

    @UiThread
    public ExchangeNotifyDialog_ViewBinding(ExchangeNotifyDialog target, View source) {
        this.target = target;

        target.closeBtn = ViewFinder.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
        target.balanceValue = ViewFinder.findRequiredViewAsType(source, R.id.balance_value, "field 'balanceValue'", TextView.class);
        target.withdrawBtn = ViewFinder.findRequiredViewAsType(source, R.id.withdraw_btn, "field 'withdrawBtn'", RoundCornerButton.class);
        target.exchangeBtn = ViewFinder.findRequiredViewAsType(source, R.id.exchange_btn, "field 'exchangeBtn'", RoundCornerButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeNotifyDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeBtn = null;
        target.balanceValue = null;
        target.withdrawBtn = null;
        target.exchangeBtn = null;
    }
}
