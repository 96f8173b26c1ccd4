/*
 * Wraps one child render in a titled section with an optional collapse arrow. The layout is
 * inflated and bound once, in the constructor; createView takes the view of the first child
 * render, places it in contentContainer and returns the section root, or null when the child has
 * nothing to show. The expanded flag holds the open or closed state, and a ToggleListener applies
 * it: one listener provided here toggles visibility, the other clamps the height under a mask.
 */
package com.vallenix.android.question.common.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.question.common.view.common.SectionHeadView;

import unnamed.DensityUtils;
import unnamed.R;
import unnamed.RenderGroup;
import unnamed.ViewItem;
import unnamed.ViewUtils2;

public class SectionRender extends RenderGroup {

    private Context context;
    private String title;
    private ToggleListener toggleListener;
    private boolean expandable;
    private boolean expanded;

    public SectionRender(Context context, String title, ViewItem item) {
        // Defaults to no toggle listener, not expandable and not expanded, so only a plain title
        // is shown.
        this(context, title, item, null, false, false);
    }

    public SectionRender(Context context, String title, ViewItem item, ToggleListener toggleListener, boolean expandable, boolean expanded) {
        this.context = context;
        this.title = title;
        this.toggleListener = toggleListener;
        this.expandable = expandable;
        this.expanded = expanded;
        // The child must be added before the view exists, because createView reads renders.get(0).
        this.addRenders(item);
        initView();
    }

    @BindView
    protected SectionHeadView headView;
    @BindView
    FrameLayout contentContainer;
    @BindView
    View maskView;
    View rootView;

    private void initView() {
        // Inflated with no parent; the bound fields point into this root, which createView
        // returns.
        rootView = LayoutInflater.from(context).inflate(R.layout.solution_section_view, null);
        ButterKnife.bind(this, rootView);
        if (expandable) {
            headView.setTitleAndCustomView(title, null, true);
            headView.getCollpaseView().setOnClickListener(view -> onCollapseClick(view));
        } else {
            headView.setTitle(title);
        }
        // Without a listener the initial state is never applied, so the arrow icon is not set
        // here.
        if (toggleListener != null) {
            applyExpanded(expanded);
        }
    }

    private void onCollapseClick(View view) {
        expanded = !expanded;
        applyExpanded(expanded);
    }

    private void applyExpanded(boolean expanded) {
        headView.getCollpaseView().setImageResource(expanded ? R.drawable.expandable_cardview_arrow_expand : R.drawable.expandable_cardview_arrow_collapse);
        if (toggleListener != null) {
            toggleListener.onToggle(contentContainer, maskView, expanded);
        }
    }

    @Override
    public View createView() {
        // Only the first child render is used, and an empty child hides the whole section.
        View contentView = renders.get(0).createView();
        if (contentView == null) {
            return null;
        }
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            ViewUtils2.attachView(contentContainer, contentView);
        }
        // Applied again after the content is reattached, so the fresh content view gets the
        // current expanded state.
        if (toggleListener != null) {
            applyExpanded(expanded);
        }
        return rootView;
    }

    public interface ToggleListener {

        void onToggle(View contentView, View maskView, boolean expanded);
    }

    public static class VisibilityToggleListener implements ToggleListener {

        @Override
        public void onToggle(View contentView, View maskView, boolean expanded) {
            contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            maskView.setVisibility(View.GONE);
        }
    }

    public static class HeightToggleListener implements ToggleListener {

        @Override
        public void onToggle(View contentView, View maskView, boolean expanded) {
            // Collapsed content is clamped to the smaller of its measured height and dp(50): if
            // dp(50) is 100 px, a 200 px view becomes 100 and a 30 px view stays 30; a height of
            // 0, not yet laid out, falls back to 100.
            int collapseHeight = DensityUtils.dp(50);
            maskView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (!expanded) {
                maskView.setVisibility(View.VISIBLE);
                params.height = contentView.getHeight() > 0 ? Math.min(contentView.getHeight(), collapseHeight) : collapseHeight;
            } else {
                // Expanding restores wrap-content height and hides the mask.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                maskView.setVisibility(View.GONE);
            }
        }
    }
}
