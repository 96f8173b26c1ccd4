/*
 * Inflates its own layout into this LinearLayout, binds the child views, sets the title from an
 * XML attribute, and then shows or hides the content container. Clicks on the title container
 * reach toggle() through the generated binding, and the collapse text calls collapse() directly.
 * The expanded flag is the shared state: toggle reads it to choose a direction, and
 * expand/collapse write it before updateArrow redraws the arrow and the collapse view.
 * setExpandable only changes the title's clickability and the visibility of the arrow and collapse
 * view; it does not touch the content itself.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import unnamed.AppResources;

public class ExpandableCardView extends LinearLayout {


    @BindView
    ImageView arrowView;
    @BindView
    TextView collapseView;
    @BindView
    LinearLayout contentContainer;
    @BindView
    ViewGroup titleContainer;
    @BindView
    TextView titleView;
    @BindView
    LinearLayout titleCustomContainer;

    private boolean expandable = true;

    /**
     * toggle goes by this flag, not by the container's real visibility, so the first toggle always
     * calls expand().
     */
    private boolean expanded = false;
    private String title;
    private ExpandListener expandListener;

    public ExpandableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExpandableCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableCardView(Context context) {
        this(context, null);
    }

    /**
     * The order matters: bind needs the inflated children, and setupViews needs both the bound
     * views and the title read by loadAttributes.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(AppResources.ResourceIds.expandable_cardview_view, this, true);
        ButterKnife.bind(this);
        loadAttributes(context, attrs);
        setupViews();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // If the title attribute is absent, title stays null and setupViews passes null to
        // setText.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.ExpandableCardView);
        title = typedArray.getString(AppResources.styleable.ExpandableCardView_title);
        typedArray.recycle();
    }

    private void setupViews() {
        titleView.setText(title);
        collapseView.setOnClickListener(this::onCollapseClick);
    }

    private void onCollapseClick(View view) {
        collapse();
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * When expandable, the collapse view is shown only if the card is already expanded, which
     * matches what updateArrow would show.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if(expandable){
            titleContainer.setClickable(true);
            arrowView.setVisibility(View.VISIBLE);
            collapseView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }else{
            titleContainer.setClickable(false);
            arrowView.setVisibility(View.GONE);
            collapseView.setVisibility(View.GONE);
        }
    }

    /**
     * A viewId of zero or below just clears the custom title area. Otherwise the inflated view
     * replaces any earlier one and fills the container.
     */
    public void setTitleCustomView(int viewId) {
        titleCustomContainer.removeAllViews();
        if (viewId <= 0) {
            return;
        }
        // The parent is null, so the root layout params from the XML are dropped; addView supplies
        // MATCH_PARENT for both dimensions instead.
        View view = LayoutInflater.from(getContext()).inflate(viewId, null);
        titleCustomContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @OnClick
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * The listener runs before the flag and the arrow are updated, so during the callback the
     * arrow still shows the previous state.
     */
    public void expand() {
        contentContainer.setVisibility(View.VISIBLE);
        if (expandListener != null) {
            expandListener.onExpandChanged(true);
        }
        expanded = true;
        updateArrow();
    }

    public void collapse() {
        contentContainer.setVisibility(View.GONE);
        if (expandListener != null) {
            expandListener.onExpandChanged(false);
        }
        expanded = false;
        updateArrow();
    }

    /**
     * Keeps the arrow drawable and the collapse view in step with expanded; expand and collapse
     * call it as their last step.
     */
    private void updateArrow() {
        if (expanded) {
            arrowView.setImageDrawable(getResources().getDrawable(AppResources.drawable.expandable_cardview_arrow_collapse));
            collapseView.setVisibility(VISIBLE);
        } else {
            arrowView.setImageDrawable(getResources().getDrawable(AppResources.drawable.expandable_cardview_arrow_expand));
            collapseView.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier content with exactly one view.
     */
    public void setContent(View contentView) {
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public interface ExpandListener {
        void onExpandChanged(boolean newState);
    }
}
