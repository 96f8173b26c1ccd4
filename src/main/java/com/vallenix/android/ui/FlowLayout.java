/*
 * A generic tag cloud built on the flow layout above. setTags asks the subclass's createAdapter
 * for an adapter, and setAdapter then creates one TextView per item, styled from the FlowLayout
 * attributes, and adds each as a child. A click on a tag passes that tag's item to the current
 * delegate. applyTheme re-applies the tag text colour and background through the theme plugin.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unnamed.DensityUtils;
import unnamed.AppResources;

public abstract class FlowLayout<T> extends FbFlowLayout {

    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int DEFAULT_HORIZONTAL_SPACING = DensityUtils.dpToPx(20);
    private static final int DEFAULT_VERTICAL_SPACING = DensityUtils.dpToPx(15);

    private float tagHorizontalSpacing;
    private float tagVerticalSpacing;
    private int tagBackground;
    private int tagTextColor;
    private float tagTextSize;

    private ItemClickDelegate<T> delegate;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * The FbFlowLayout constructor calls this, so it runs before FlowLayout's own field
     * initialisers. The fields set here must therefore have no initialisers, or those would
     * overwrite these values.
     */
    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // attrs is null when the one-argument constructor is used; each value then falls back to
        // the default given below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.styleable.FlowLayout, 0, 0);
        tagTextColor = a.getResourceId(AppResources.styleable.FlowLayout_tagTextColor, AppResources.color.flowlayout_tag_item_text);
        tagTextSize = a.getDimension(AppResources.styleable.FlowLayout_tagTextSize, getResources().getDimension(AppResources.dimen.text_normal));
        tagBackground = a.getResourceId(AppResources.styleable.FlowLayout_tagBackgroud, AppResources.drawable.flowlayout_tag_item_bg);
        tagHorizontalSpacing = a.getDimension(AppResources.styleable.FlowLayout_tagHorizontalSpacing, DEFAULT_HORIZONTAL_SPACING);
        tagVerticalSpacing = a.getDimension(AppResources.styleable.FlowLayout_tagVerticalSpacing, DEFAULT_VERTICAL_SPACING);

        // These values replace the spacing that super.init read from the FbFlowLayout attributes.
        setHorizontalSpacing((int) tagHorizontalSpacing);
        setVerticalSpacing((int) tagVerticalSpacing);
    }

    /**
     * Rebuilds every child; null data gives an adapter with a count of 0, leaving the layout
     * empty.
     */
    public void setTags(T[] data) {
        setAdapter(createAdapter(data));
    }

    private void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every call creates fresh TextViews.
            addView(adapter.getView(i, null, this));
        }
    }

    public interface ItemClickDelegate<T> {
        void onItemClick(T item);
    }

    public void setDelegate(ItemClickDelegate<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * A non-static inner class, so getView reads the outer layout's style fields and delegate.
     * Subclasses supply only the label text.
     */
    public abstract class TagAdapter extends BaseAdapter {
        private final T[] data;

        public TagAdapter(T[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public T getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Subclasses can override this to disable single tags; the enabled state lets
         * state-dependent text colours and backgrounds show it.
         */
        protected boolean isItemEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final T item = getItem(position);
            TextView view = new TextView(getContext());
            view.setEnabled(isItemEnabled(position));
            view.setTextColor(getResources().getColorStateList(tagTextColor));
            view.setBackgroundResource(tagBackground);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
            view.setText(getItemText(item));
            view.setGravity(Gravity.CENTER);
            // The item is captured when the view is made, but the delegate is read at click time,
            // so setDelegate may be called before or after setTags.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onItemClick(item);
                    }
                }
            });
            return view;
        }

        protected abstract CharSequence getItemText(T item);
    }

    protected abstract TagAdapter createAdapter(T[] data);

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only TextView children are restyled, using the same colour and background resources that
        // getView applied.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) getChildAt(i);
                getThemePlugin().applyTextColor(textView, tagTextColor)
                        .applyBackground(textView, tagBackground);
            }
        }
    }
}
