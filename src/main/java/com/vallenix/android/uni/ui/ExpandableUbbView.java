package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.UiHelper;

/**
 * A collapsed UBB text (a question's translation) under a toggle row. The text stays hidden until
 * the row is tapped; expanding tells the attached ExpandListener.
 */
public class ExpandableUbbView extends LinearLayout {

    /** Called when the text is expanded. attach installs the listener on a view. */
    public abstract static class ExpandListener {
        public abstract void onExpand();

        public void attach(ExpandableUbbView view) {
            view.setExpandListener(this);
        }
    }

    private static final String LABEL_EXPAND = "查看译文";
    private static final String LABEL_COLLAPSE = "收起译文";

    private TextView toggleView;
    private FrameLayout contentContainer;
    private UniUbbView ubbView;
    private boolean expanded;
    private ExpandListener expandListener;

    public ExpandableUbbView(Context context) {
        this(context, null);
    }

    public ExpandableUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UiHelper.dpToPx(10);

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setPadding(padding, padding, padding, padding);
        toggleView.setText(LABEL_EXPAND);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The UBB view sits one level down, so its parent's parent is this view.
        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(padding, 0, padding, padding);
        ubbView = new UniUbbView(context);
        contentContainer.addView(ubbView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentContainer.setVisibility(GONE);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /** The UBB text of question page index. */
    public void setContent(int index, String ubb) {
        ubbView.setUbbWithIndex(index, ubb);
    }

    public void setScrollView(ScrollView scrollView) {
        ubbView.setScrollView(scrollView);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        contentContainer.setVisibility(expanded ? VISIBLE : GONE);
        toggleView.setText(expanded ? LABEL_COLLAPSE : LABEL_EXPAND);
        if (expanded && expandListener != null) {
            expandListener.onExpand();
        }
    }
}
