/*
 * Alert dialog shown when the correction count is zero, with a buy button as the positive choice
 * and a save-first button as the negative one. Each text comes from a protected getter, so a
 * subclass can replace one string without redoing the overrides.
 */
package com.vallenix.android.essay.feature.exercise.dialog;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class NoMoneyDialog extends FbAlertDialogFragment {
    @Override
    public CharSequence getMessage() {
        return getRevisionLimitMessage();
    }

    @Override
    public CharSequence getPositiveButtonLabel() {
        return getBuyLabel();
    }

    @Override
    public CharSequence getNegativeButtonLabel() {
        return getSaveLabel();
    }

    protected String getRevisionLimitMessage() {
        return "你的批改次数为0次";
    }

    protected String getSaveLabel(){
        return "先保存";
    }

    protected String getBuyLabel() {
        return "去购买";
    }
}
