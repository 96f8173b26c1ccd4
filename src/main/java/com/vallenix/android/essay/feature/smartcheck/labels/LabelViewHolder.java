/*
 * Shows one label in a RecyclerView row, with its name and its paper count followed by a fixed
 * suffix. A tap anywhere on the row hands the label to a callback.
 */
package com.vallenix.android.essay.feature.smartcheck.labels;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.essay.feature.historyexam.data.Label;

import java.util.Locale;

import unnamed.Transformer;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    @BindView TextView title;
    @BindView TextView count;

    public LabelViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * label.getLabelMeta() must be non-null here, because its paper count is read directly. The
     * click listener captures this label, so rebinding a recycled row replaces the earlier one.
     */
    public void bind(Label label, Transformer<Label, Label> callback) {
        title.setText(label.getName());
        count.setText(String.format(Locale.CHINA, "%d套", label.getLabelMeta().getPaperCount()));
        itemView.setOnClickListener(view-> invokeCallback(callback, label, view));
    }

    private static void invokeCallback(Transformer<Label, Label> listener, Label label, View view) {
        listener.apply(label);
    }
}
