/*
 * Renders one question row: a title with an optional video icon, the source, a completion count
 * and a status label, with an expandable title. bind runs on every reuse and replaces the click
 * and expand listeners with ones holding the current item, so calls to the Listener carry the item
 * being shown. The expanded state comes from the caller, and changes are reported back through
 * onExpandToggled.
 */
package com.vallenix.android.uni.feature.question.list;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import java.util.Locale;

import unnamed.ExpandHelper;
import unnamed.VerticalCenterImageSpan;

public class QuestionViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ExpandableTextView title;
    @BindView
    TextView subtitle;
    @BindView
    TextView finishCount;
    @BindView
    TextView finishStatus;
    @BindView
    View expandableFlagView;

    private final ExpandHelper expandHelper;
    private final Listener listener;

    public QuestionViewHolder(View itemView, Listener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.listener = listener;
        // Created after ButterKnife.bind so title and expandableFlagView are already assigned.
        expandHelper = new ExpandHelper(title, expandableFlagView);
    }

    public void bind(QuestionItem item, boolean expanded) {
        title.setText(buildTitle(item));
        subtitle.setText(item.getSource());

        int count = 0;
        // Without sheet meta the row shows a count of 0.
        if (item.getSheetMeta() != null) {
            count = item.getSheetMeta().getExerciseCount();
        }
        finishCount.setText(String.format(Locale.CHINA, "%d人完成", count));

        // An item with no exercise hides the label with INVISIBLE, which keeps its space; statuses
        // other than 0 and 1 are hidden the same way.
        if (item.getExerciseId() == 0) {
            finishStatus.setVisibility(View.INVISIBLE);
        } else if (item.getStatus() == 1) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("已完成");
            // The selected flag is true only for status 1.
            finishStatus.setSelected(true);
        } else if (item.getStatus() == 0) {
            finishStatus.setVisibility(View.VISIBLE);
            finishStatus.setText("未完成");
            finishStatus.setSelected(false);
        } else {
            finishStatus.setVisibility(View.INVISIBLE);
        }

        itemView.setOnClickListener(v -> onItemClick(item, v));
        // The listener is replaced before setExpanded so any callback it triggers reports this
        // item, not the one the holder showed before.
        expandHelper.setOnExpandChangeListener((expandable, isExpanded) -> onExpandChanged(item, expandable, isExpanded));
        expandHelper.setExpanded(expanded);
    }

    private void onItemClick(QuestionItem item, View v) {
        listener.onItemClicked(item);
    }

    private void onExpandChanged(QuestionItem item, boolean expandable, boolean expanded) {
        // A non-expandable title drops its click handler and clickability; an expandable one
        // forwards taps to the flag view, and setOnClickListener makes it clickable again.
        if (!expandable) {
            title.setOnClickListener(null);
            title.setClickable(false);
        } else {
            title.setOnClickListener(this::onTitleClick);
        }

        listener.onExpandToggled(item, expanded);
    }

    private void onTitleClick(View v) {
        expandableFlagView.performClick();
    }

    private CharSequence buildTitle(QuestionItem item) {
        if (!item.hasVideo()) {
            return item.getContent();
        }

        // The leading space is the placeholder the image span draws over; the content follows
        // after a second space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(" ");

        Drawable drawable = itemView.getResources().getDrawable(2131233417);
        // Bounds are set to the intrinsic size because an ImageSpan draws its drawable within its
        // bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(item.getContent());


        return spannableStringBuilder;
    }

    public interface Listener {
        void onItemClicked(QuestionItem question);
        void onExpandToggled(QuestionItem question, boolean expanded);
    }
}
