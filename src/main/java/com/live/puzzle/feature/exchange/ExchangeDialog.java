/*
 * Confirmation dialog with fixed confirm and cancel labels and a question asking whether to
 * exchange. The confirm click is forwarded to an optional OnExchangeListener after the base class
 * handles the click.
 */
package com.live.puzzle.feature.exchange;

import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

public class ExchangeDialog extends FbAlertDialogFragment {

    protected String getPositiveButtonLabel() {
        return "确认";
    }

    protected String getNegativeButtonLabel() {
        return "取消";
    }

    public CharSequence getMessage() {
        return "确认兑换？";
    }

    private ExchangeDialog.OnExchangeListener onExchangeListener;
    @Override
    public void onPositiveButtonClick() {
        super.onPositiveButtonClick();
        // The listener is optional; without one, confirm only runs the base behaviour.
        if(onExchangeListener != null){
            onExchangeListener.onClickExchange();
        }
    }

    public void setOnExchangeListener(ExchangeDialog.OnExchangeListener onExchangeListener) {
        this.onExchangeListener = onExchangeListener;
    }

    public interface OnExchangeListener{
        void onClickExchange();
    }

}
