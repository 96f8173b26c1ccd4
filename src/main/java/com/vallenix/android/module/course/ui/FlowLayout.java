/*
 * Lays out items of type T as tappable text tags that wrap across rows, with one tag selected at a
 * time. init sets 20dp horizontal and 15dp vertical spacing. A FlowAdapter from a subclass
 * supplies the items and their labels, and setAdapter replaces the children with one view per
 * item. A tap clears the selected flag of every child, selects the tapped tag and passes its item
 * to the delegate given to setDelegate.
 */
package com.vallenix.android.module.course.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.android.ui.FbFlowLayout;

import unnamed.ResourceIds;
import unnamed.UiHelper;

public abstract class FlowLayout<T> extends FbFlowLayout {
    /**
     * Gaps in pixels between tags on a row and between rows, converted once when the class is
     * initialized.
     */
    private static final int HORIZONTAL_SPACING = UiHelper.dpToPx(20);
    private static final int VERTICAL_SPACING = UiHelper.dpToPx(15);

    private FlowAdapter adapter;
    private SelectDelegate<T> delegate;

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setHorizontalSpacing(HORIZONTAL_SPACING);
        setVerticalSpacing(VERTICAL_SPACING);
    }

    private void setAdapter(FlowAdapter adapter) {
        // Old tag views are removed first, so calling this again replaces the tags instead of
        // adding to them.
        removeAllViews();
        this.adapter = adapter;
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // convertView is null here, so every tag is a new TextView and no views are reused.
            addView(adapter.getView(i, null, this));
        }
    }

    /**
     * Resets only the selected flag of direct children; each tap calls it before selecting the new
     * tag.
     */
    private void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void setDelegate(SelectDelegate<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives the item behind the tag the user taps.
     */
    public abstract static class SelectDelegate<T> {
        public abstract void onItemSelected(final T item);
    }

    /**
     * Subclasses supply only the label. Each view is created from the context of the layout that
     * made this adapter.
     */
    public abstract class FlowAdapter extends BaseAdapter {
        /**
         * May be null, which getCount treats as zero items.
         */
        private T[] items;
        FlowLayout flowLayout;

        public FlowAdapter(T[] items) {
            this.items = items;
            // Keeps the enclosing layout so that getView builds tags in its context and reaches
            // its selection state and delegate.
            this.flowLayout = FlowLayout.this;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public T getItem(int position) {
            // Has no bounds check, so position must lie in 0..getCount()-1.
            return items[position];
        }

        /**
         * Returns the text shown on an item's tag; this is the only part a subclass must supply.
         */
        abstract protected CharSequence getLabel(T item);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final T item = getItem(position);
            TextView textView = new TextView(flowLayout.getContext());
            textView.setSingleLine(true);
            // Long labels stay on one line and end in an ellipsis.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            flowLayout.getThemePlugin()
                    .applyTextColor(textView, ResourceIds.AttrIds.subject_tag_text)
                    .applyBackground(textView, ResourceIds.DrawableIds.btn_round_content_bg_dark);
            // getDimension already returns pixels, which is why the unit is COMPLEX_UNIT_PX.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flowLayout.getResources().getDimension(ResourceIds.DimenIds.text_large));
            textView.setText(getLabel(item));
            textView.setBackgroundResource(ResourceIds.DrawableIds.btn_round_content_bg_dark);
            textView.setGravity(Gravity.CENTER);
            // Padding is 13dp left and right and 7dp top and bottom.
            textView.setPadding(UiHelper.dpToPx(13), UiHelper.dpToPx(7), UiHelper.dpToPx(13),
                    UiHelper.dpToPx(7));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves only the tapped tag selected. The delegate is called
                    // directly, so it is expected to be set before any tag is tapped.
                    flowLayout.clearSelection();
                    textView.setSelected(true);
                    flowLayout.delegate.onItemSelected(item);
                }
            });
            return textView;
        }
    }
}
