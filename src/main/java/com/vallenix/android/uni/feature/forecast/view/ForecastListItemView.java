/*
 * Forecast list row that reuses MkdsListItemView and only restyles its submit button according to
 * the item's status.
 */
package com.vallenix.android.uni.feature.forecast.view;

import android.content.Context;

import com.vallenix.android.uni.feature.mkds.view.MkdsListItemView;
import com.live.puzzle.R;

public class ForecastListItemView extends MkdsListItemView {

    public ForecastListItemView(Context context) {
        super(context);
    }

    @Override
    public void updateSubmitButton() {
        // Nothing to style until an item has been bound.
        if (item == null) {
            return;
        }
        int status = item.getStatus();
        // 10: not yet started; 11, 12, 13, 20: started or later
        if (status == 10) {
            // Both branches leave the button enabled; only the text and background differ.
            btnSubmit.setText(getContext().getString(R.string.forecast_not_beginning));
            btnSubmit.setTextColor(getResources().getColor(R.color.white_default));
            btnSubmit.setBackgroundResource(R.drawable.btn_round_blue);
            btnSubmit.setEnabled(true);
        } else if (status == 11 || status == 12
                || status == 13 || status == 20) {
            btnSubmit.setText(getContext().getString(R.string.forecast_start_beginning));
            btnSubmit.setTextColor(getResources().getColor(R.color.white_default));
            btnSubmit.setBackgroundResource(R.drawable.btn_round_yellow);
            btnSubmit.setEnabled(true);
        }
    }
}
