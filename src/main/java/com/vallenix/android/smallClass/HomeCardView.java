/*
 * A home-page card made of an icon, a title, a "more" text, a content area for callers to fill, an
 * action button and a bottom divider. A click on the more text calls the delegate's expand, and a
 * click on the action button calls its collapse. Both clicks are ignored while no delegate is set.
 * The card's own expand and collapse only restyle the action button and are separate from the
 * delegate's methods, so a click changes the card only if the delegate itself updates it.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.SmallClassResources;

public class HomeCardView extends FbLinearLayout {

    @BindView
    ImageView iconView;
    @BindView
    TextView titleView;
    @BindView
    TextView moreView;
    @BindView
    LinearLayout contentArea;
    @BindView
    ViewGroup actionView;
    @BindView
    ImageView actionIcon;
    @BindView
    TextView actionLabelView;
    @BindView
    View bottomDivider;

    /**
     * Null until setDelegate is called. The click listeners read it at click time, so setting it
     * after init still takes effect.
     */
    private ExpandCollapseDelegate delegate;

    public HomeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCardView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(SmallClassResources.layout.smallclass_home_card, this);
        ButterKnife.bind(this);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.expand();
                }
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.collapse();
                }
            }
        });
    }

    public ExpandCollapseDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ExpandCollapseDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Setters like this one return the card so calls can be chained.
     */
    public HomeCardView setIcon(int iconId) {
        iconView.setImageResource(iconId);
        return this;
    }

    public HomeCardView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public HomeCardView setMoreVisible(boolean visible) {
        moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public ViewGroup getButton() {
        return actionView;
    }

    /**
     * Forces the action button visible, and hides its icon only when showIcon is false. The icon
     * image itself is left unchanged.
     */
    public void setAction(boolean showIcon, String label) {
        actionView.setVisibility(VISIBLE);
        actionIcon.setVisibility(showIcon ? VISIBLE : GONE);
        actionLabelView.setText(label);
    }

    /**
     * Shows the down arrow with the label 展开. Both this method and collapse make the button
     * visible even if setAction was never called.
     */
    public void expand() {
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(SmallClassResources.drawable.arrow_down_blue);
        actionLabelView.setText("展开");
    }

    public void collapse() {
        actionView.setVisibility(VISIBLE);
        actionIcon.setImageResource(SmallClassResources.drawable.arrow_up_blue);
        actionLabelView.setText("收起");
    }

    public View getBottomDivider() {
        return bottomDivider;
    }

    /**
     * Callers add their rows here, and the card itself never clears it.
     */
    public LinearLayout getContentArea() {
        return contentArea;
    }

    public interface ExpandCollapseDelegate {
        public void expand();
        public void collapse();
    }
}
