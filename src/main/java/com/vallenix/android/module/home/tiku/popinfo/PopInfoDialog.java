/*
 * Shows a vertical alert dialog that congratulates the user on a given number of days of
 * membership and points them to where it can be claimed. onCreate reads the day count from the
 * "period" argument. The base dialog's message and button-label getters each delegate to a
 * protected helper, so a subclass can change any text.
 */
package com.vallenix.android.module.home.tiku.popinfo;

import android.os.Bundle;

import com.vallenix.android.common.fragment.dialog.FbVerticalAlertDialogFragment;

import unnamed.ChineseNumbers;

public class PopInfoDialog extends FbVerticalAlertDialogFragment {

    private int period = 0;

    @Override
    public CharSequence getMessage() {
        return buildMessage();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getNegativeText();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getActionText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            // A missing arguments bundle or a missing "period" key leaves period at 0.
            period = arguments.getInt("period", 0);
        }
    }

    protected String buildMessage() {
        // The day count is formatted by ChineseNumbers.format before it fills the %s placeholder.
        return String.format("恭喜你获得%s天申论会员，快去申论题库“会员中心”领取吧", ChineseNumbers.format(period));
    }

    protected String getActionText() {
        return "前往领取";
    }

    protected String getNegativeText() {
        return null;
    }
}
