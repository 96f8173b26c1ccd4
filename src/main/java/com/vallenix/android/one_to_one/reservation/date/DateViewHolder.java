/*
 * Shows one date in a RecyclerView as a weekday and a month-day, and lets the user select it. bind
 * fills the text and the activated state from the Date item and wires the click.
 */
package com.vallenix.android.one_to_one.reservation.date;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;

import unnamed.Consumer;
import unnamed.R;

public class DateViewHolder extends RecyclerView.ViewHolder {

    @BindView
    TextView weekView;

    @BindView
    TextView dateView;

    public DateViewHolder(@NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, because the RecyclerView adds the item view
        // itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_date_item, parent, false));
    }

    DateViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull Date data, Consumer<Date, Void> selectListener) {
        // Uses the default locale. Under a Chinese locale 星期一 becomes 周一; elsewhere the replace
        // finds nothing.
        weekView.setText(
                new SimpleDateFormat("EEEE")
                        .format(data.getTime())
                        .replace("星期", "周")
        );

        // MM-dd pads month and day with zeros, so 5 March becomes 03-05.
        dateView.setText(
                new SimpleDateFormat("MM-dd")
                        .format(data.getTime())
        );

        itemView.setActivated(data.isSelected());
        itemView.setOnClickListener(v -> onItemClick(data, selectListener, v));
    }

    private void onItemClick(Date date, Consumer<Date, Void> selectListener, View v) {
        // A selected date ignores clicks, so a tap can never deselect it, and the listener fires
        // only on a change to selected.
        if (date.isSelected()) {
            return;
        }
        toggleSelected(date);
        if (selectListener != null) {
            selectListener.apply(date);
        }
    }

    /**
     * Reached only for unselected dates, so here it always sets selected and activated to true.
     */
    private void toggleSelected(Date data) {
        data.setSelected(!data.isSelected());
        itemView.setActivated(data.isSelected());
    }
}
