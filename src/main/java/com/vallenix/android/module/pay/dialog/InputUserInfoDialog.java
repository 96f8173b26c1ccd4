/*
 * Alert dialog asking the user to complete their personal information, explaining that it is used
 * for things like buying insurance and booking hotels. Each label getter delegates to a protected
 * text method, so a subclass can change the wording by overriding only those methods.
 */
package com.vallenix.android.module.pay.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class InputUserInfoDialog extends FbAlertDialogFragment {

    @Override
    public String getTitle() {
        return "请完善个人信息";
    }

    @Override
    public CharSequence getMessage() {
        return getMessageBody();
    }

    protected String getMessageBody() {
        return "你的个人信息将被用于购买保险和预定酒店等用途，示例教育会保护你的个人信息安全，请放心填写";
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
        return "立即完善";
    }

    /**
     * Returns null, so getNegativeButtonLabel also yields null; the base dialog decides how a null
     * label is shown.
     */
    protected String getNegativeText() {
        return null;
    }
}
