/*
 * Alert dialog warning that personal information is still incomplete, which blocks offline hotel
 * booking and affects course purchase. It offers "continue completing" and "leave anyway". As in
 * InputUserInfoDialog, the label getters delegate to protected text methods that subclasses can
 * override.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class LackUserInfoDialog extends FbAlertDialogFragment {

    @Override
    public String getTitle() {
        return "个人信息未完善";
    }

    @Override
    public CharSequence getMessage() {
        return getMessageBody();
    }

    protected String getMessageBody() {
        return "无法预定线下酒店，将影响课程购买";
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getPositiveText();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getNegativeText();
    }

    protected String getPositiveText() {
        return "继续完善";
    }

    protected String getNegativeText() {
        return "坚持离开";
    }
}
