/*
 * Renders one keypoint row of an exercise-history tree: a title whose size and weight follow the
 * tree level, a separate count text, a level indicator and a divider inset. init inflates the
 * layout returned by getLayoutId and injects the annotated views, so a subclass can supply another
 * layout as long as it holds the same view ids. bindKeypoint then fills the row for each keypoint.
 * The row installs no click handling of its own.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;
import com.live.puzzle.R;

import unnamed.KeypointTextHelper;
import unnamed.SpanUtils2;
import unnamed.UiHelper;

public class HistoryItemView extends FbRelativeLayout {

    @ViewId(R.id.subject_count)
    private TextView subjectCount;

    @ViewId(R.id.text_item_title)
    private TextView textTitle;

    @ViewId(R.id.level_indicator)
    private TreeLevelIndicator indicator;

    @ViewId(R.id.divider_container)
    private View dividerContainer;

    private QKeypoint keypoint;
    /**
     * 40dp in pixels, computed once when the class loads and applied as the divider's left inset
     * when the indicator line is lengthened.
     */
    private static final int dividerPadding = UiHelper.dpToPx(40);

    public HistoryItemView(Context context) {
        super(context);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout comes from getLayoutId so subclasses can replace it; whatever it returns must
        // contain every id injected below.
        inflater.inflate(getLayoutId(), this);
        Injector.inject(this, this);

        // Every instance gets this same id, so several rows can share it.
        setId(R.id.normal_root);
    }

    public void bindKeypoint(final QKeypoint keypoint, int level, boolean isLastChild,
                             boolean isLastParent, boolean lineIsLengthened) {
        this.keypoint = keypoint;

        updateTitle(keypoint, level);
        // indicator
        boolean hasParent = level > 0;
        // Level 0 is treated as a root with no parent; any higher level has one.
        indicator.render(level, isLastChild, isLastParent, hasParent, lineIsLengthened);
        // divider
        if (lineIsLengthened) {
            // Only the left padding changes: 40dp in when the line is lengthened, flush otherwise.
            dividerContainer.setPadding(dividerPadding, 0, 0, 0);
        } else {
            dividerContainer.setPadding(0, 0, 0, 0);
        }
    }

    private void updateTitle(QKeypoint keypoint, int level) {
        // set prefix and title.
        KeypointTextHelper.setTextWithPrefix(getContext(),
                textTitle, keypoint.getName(), keypoint.isOptional());
        // set font-size based on level-number.
        if (level > 1) {
            textTitle.setTextSize(14);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else if (level > 0) {
            textTitle.setTextSize(15);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else {
            textTitle.setTextSize(16);
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // set count.
        if (keypoint.getCount() > 0) {
            String answeredCount = String.format("%d道", keypoint.getCount());
            subjectCount.setText(SpanUtils2.createTextAppearanceText(getContext(),
                    answeredCount, R.style.h1_right_text_appearance));
        } else {
            subjectCount.setText("");
        }
    }

    /**
     * Overridden by subclasses that need extra views; called from init before injection.
     */
    protected int getLayoutId() {
        return R.layout.item_exercise_history;
    }

    public TreeLevelIndicator getIndicator() {
        return indicator;
    }

    public QKeypoint getKeypoint() {
        return keypoint;
    }
}
