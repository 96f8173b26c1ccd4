/*
 * Displays one paper label row with its name, its difficulty and its paper count. `init` inflates
 * the row layout, applies fixed padding and vertical centering, and then fills the `@ViewId`
 * fields. `bindLabel` formats the difficulty and count through string resources that take each
 * value as a format argument. `bindLabel` needs `init` to have run, and the label must carry
 * non-null label meta.
 */
package com.vallenix.android.uni.ui.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.data.paper.Label;
import com.live.puzzle.R;

import unnamed.DensityUtils;
import unnamed.LayoutDimens;

/**
 * 试卷标签。
 */
public class LabelItem extends FbRelativeLayout {

    /**
     * Padding is converted to pixels once, when the class loads, and then shared by every
     * instance.
     */
    private final static int horizontalPadding = DensityUtils.dpToPx(15);
    private final static int verticalPadding = LayoutDimens.marginEdge;

    @ViewId(R.id.title)
    private TextView titleView;

    @ViewId(R.id.difficulty)
    private TextView difficultyView;

    @ViewId(R.id.count)
    private TextView countView;

    public LabelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LabelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.uni_paper_label_list_item, this, true);
        // Padding and gravity are set on this layout itself, so they apply around and across all
        // inflated children.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);
        Injector.inject(this, this);
    }

    public void bindLabel(Label label) {
        titleView.setText(label.getName());
        // The raw difficulty and count are passed as format arguments, so their wording and number
        // format come from the string resources.
        difficultyView.setText(getContext().getString(R.string.paper_difficulty, label.getLabelMeta().getDifficulty()));
        countView.setText(getContext().getString(R.string.paper_count, label.getLabelMeta().getPaperCount()));
    }
}
