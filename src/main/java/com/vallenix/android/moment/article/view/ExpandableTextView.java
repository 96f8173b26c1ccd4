/*
 * Shows text in a content view with a toggle view below it that appears only when needed. setText
 * stores the caller's state array and list position, reads the saved expanded flag, sets the text,
 * and posts applyState so it runs once the text is laid out. applyState hides the toggle or shows
 * it and sets the line limit. A toggle click flips the flag, writes it back to the state array at
 * the same position, and applies it again.
 */
package com.vallenix.android.moment.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines with a toggle to expand and collapse it. The expanded state of
 * each list position is kept in the SparseBooleanArray handed to setText.
 */
public class ExpandableTextView extends LinearLayout {

    /**
     * A text is collapsed to this many lines. A text this short that is not expanded gets no
     * toggle: 3 lines stays untouched, while 8 lines is cut to 5 and shows the toggle.
     */
    private static final int COLLAPSED_MAX_LINES = 5;

    private final TextView contentView;
    private final TextView toggleView;
    private SparseBooleanArray states;
    private int position;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setVisibility(View.GONE);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Writing the flipped flag into the shared array lets the next setText for this position
        // restore it. With a null array, the flag lasts only until setText is called again.
        toggleView.setOnClickListener(v -> {
            expanded = !expanded;
            if (states != null) {
                states.put(position, expanded);
            }
            applyState();
        });
    }

    public TextView getContentView() {
        return contentView;
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    public void setText(CharSequence text, SparseBooleanArray states, int position) {
        this.states = states;
        this.position = position;
        // With no array, or no entry for this position, the text starts collapsed.
        this.expanded = states != null && states.get(position, false);
        // Clears any limit left by an earlier text, so applyState counts the new text's own lines
        // before deciding.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        // The line count is known only after layout
        contentView.post(this::applyState);
    }

    private void applyState() {
        int lineCount = contentView.getLineCount();
        // An expanded text keeps its toggle even when it is short, so the user can still collapse
        // it again.
        if (lineCount <= COLLAPSED_MAX_LINES && !expanded) {
            toggleView.setVisibility(View.GONE);
            return;
        }
        toggleView.setVisibility(View.VISIBLE);
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
