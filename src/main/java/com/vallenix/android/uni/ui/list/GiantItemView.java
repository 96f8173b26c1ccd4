/*
 * Renders one keypoint row in a tree-shaped list: a title with an optional count, a marker shown
 * for choice-only keypoints, a tree level indicator and a divider whose left inset follows the
 * indicator line. After init inflates the layout and injects the views, callers call bindKeypoint
 * for each keypoint the row shows. Taps on enabled rows go to the ClickDelegate given through
 * setDelegate, so it has to be set before such a row is tapped. The bound keypoint and the
 * indicator can be read back through the getters.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;
import com.live.puzzle.R;

import unnamed.KeypointTextHelper;
import unnamed.SpanUtils2;
import unnamed.UiHelper;

public class GiantItemView extends FbFrameLayout {

    @ViewId(R.id.text_item_title)
    private TextView textTitle;
    @ViewId(R.id.choice_only_view)
    private View choiceOnlyView;
    @ViewId(R.id.divider_container)
    private View dividerContainer;
    @ViewId(R.id.level_indicator)
    private TreeLevelIndicator indicator;

    private Keypoint keypoint;
    /**
     * Computed once when the class loads: 40dp converted to pixels, used as the divider's left
     * inset only when the indicator line is lengthened.
     */
    private static final int dividerPadding = UiHelper.dpToPx(40);

    /**
     * Receives taps on the row; only rows whose keypoint is not choice-only and has a positive
     * count forward taps here.
     */
    public abstract static class ClickDelegate {
        public abstract void onItemClick(Keypoint keypoint);
    }

    private ClickDelegate delegate;

    public GiantItemView(Context context) {
        super(context);
    }

    public GiantItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiantItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.giant_list_item, this);
        // Injection must come after inflation, because the annotated fields are looked up among
        // the children just inflated.
        Injector.inject(this, this);

        // Every instance gets this same id, so several rows on screen can share it.
        setId(R.id.giant_root);
    }

    public void bindKeypoint(final Keypoint keypoint, int level, boolean isLastChild,
                             boolean isLastParent, boolean lineIsLengthened) {
        this.keypoint = keypoint;

        updateTitle(keypoint, keypoint.isChoiceOnly());
        choiceOnlyView.setVisibility(keypoint.isChoiceOnly() ? VISIBLE : GONE);

        // Choice-only keypoints and counts of zero or below leave the row disabled so a tap does
        // nothing; e.g. a normal keypoint with count 0 is disabled, and with count 3 it is
        // enabled.
        if (keypoint.isChoiceOnly() || keypoint.getCount() <= 0) {
            setEnabled(false);
        } else {
            setEnabled(true);
            // The listener captures the keypoint passed to this bind, so each enabled bind
            // installs a new listener for the current keypoint.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onItemClick(keypoint);
                }
            });
        }

        // indicator
        boolean hasParent = level > 0;
        // Level 0 is treated as a root with no parent; any higher level has one.
        indicator.render(level, isLastChild, isLastParent, hasParent, lineIsLengthened);

        // divider
        if (lineIsLengthened) {
            // Only the left padding changes, so the divider starts 40dp further right when the
            // line is lengthened and at the edge otherwise.
            dividerContainer.setPadding(dividerPadding, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Writes the name with a prefix chosen by whether the keypoint is optional, then, for
     * keypoints that are not choice-only, appends two spaces, the count and a unit suffix in the
     * right-hand text style; e.g. count 12 appends "  12" plus the suffix.
     */
    private void updateTitle(Keypoint keypoint, boolean choiceOnly) {
        KeypointTextHelper.setTextWithPrefix(getContext(),
                textTitle, keypoint.getName(), keypoint.isOptional());
        if (!choiceOnly) {
            String countStr = String.format("  %d道", keypoint.getCount());
            textTitle.append(SpanUtils2.createTextAppearanceText(getContext(), countStr,
                    R.style.h1_right_text_appearance));
        }
    }

    public TreeLevelIndicator getIndicator() {
        return indicator;
    }

    public Keypoint getKeypoint() {
        return keypoint;
    }

    public void setDelegate(ClickDelegate delegate) {
        this.delegate = delegate;
    }
}
