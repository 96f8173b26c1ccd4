package com.vallenix.android.one_to_one.reservation.selectable;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DimenUtils;
import unnamed.R;
import unnamed.Selectable;

/**
 * One option of a selectable grid: its title in a rounded box, blue when selected, grey when it
 * cannot be chosen. A click on an unselected enabled item selects it (onSelect); a click on the
 * selected one deselects it and is reported as a plain click (onItemClick).
 */
public class SelectableViewHolder<T extends Selectable> extends RecyclerView.ViewHolder {

    /** Raw clicks and selections of one item, as the adapter sees them. */
    public interface OnSelectListener<T> {
        void onItemClick(T item);

        void onSelect(T item);
    }

    /** What a group reports to its screen: an item was selected or deselected. */
    public interface SelectListener {
        void onItemSelected(Selectable item);

        void onItemDeselected(Selectable item);
    }

    private final TextView titleView;

    public SelectableViewHolder(@NonNull ViewGroup parent) {
        super(new TextView(parent.getContext()));
        titleView = (TextView) itemView;
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(36f)));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(13);
    }

    public void bind(@NonNull T item, OnSelectListener<T> listener) {
        titleView.setText(item.getTitle());
        render(item);
        itemView.setOnClickListener(v -> {
            if (!item.isEnable()) {
                return;
            }
            if (item.isSelected()) {
                item.setSelected(false);
                render(item);
                if (listener != null) {
                    listener.onItemClick(item);
                }
            } else {
                item.setSelected(true);
                render(item);
                if (listener != null) {
                    listener.onSelect(item);
                }
            }
        });
    }

    private void render(T item) {
        itemView.setEnabled(item.isEnable());
        itemView.setActivated(item.isSelected());
        if (!item.isEnable()) {
            titleView.setBackgroundResource(R.drawable.o2o_round_gray);
            titleView.setTextColor(itemView.getResources().getColor(R.color.text_gray));
        } else if (item.isSelected()) {
            titleView.setBackgroundResource(R.drawable.o2o_round_blue);
            titleView.setTextColor(itemView.getResources().getColor(android.R.color.white));
        } else {
            titleView.setBackgroundResource(R.drawable.o2o_round_white);
            titleView.setTextColor(itemView.getResources().getColor(R.color.fb_black));
        }
    }
}
