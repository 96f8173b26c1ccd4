/*
 * Lays out an item array as wrapping, single-line text buttons with one button per item, and
 * reports the tapped item to a delegate. render asks the subclass for a FlowLayoutAdapter, clears
 * the current children and adds one freshly built view per adapter position; the adapter subclass
 * supplies only each button's label. A click deselects and disables every child, then marks the
 * clicked one selected with a blue background before calling the delegate. A delegate must be set,
 * through setDelegate or FlowLayoutDelegate.delegate, before buttons are clicked.
 */
package com.easemob.helpdeskdemo.widget;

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

import com.easemob.helpdeskdemo.R;
import com.vallenix.android.ui.FbFlowLayout;

import unnamed.UiHelper;

public abstract class FlowLayout<T> extends FbFlowLayout {
    /**
     * Converted to pixels once when the class loads and shared by every instance as both
     * horizontal and vertical gap.
     */
    private static final int SPACING = UiHelper.dpToPx(10);

    private FlowLayoutDelegate<T> delegate;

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
        setHorizontalSpacing(SPACING);
        setVerticalSpacing(SPACING);
    }

    public void render(T[] items) {
        setAdapter(getAdapter(items));
    }

    /**
     * Builds all child views once, passing a null convertView so nothing is recycled; showing new
     * data needs another render call.
     */
    private void setAdapter(FlowLayoutAdapter adapter) {
        this.removeAllViews();
        // An adapter over a null array reports a count of 0, so the layout is just left empty.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            this.addView(adapter.getView(i, null, this));
        }
    }

    public void setDelegate(FlowLayoutDelegate<T> delegate) {
        this.delegate = delegate;
    }

    protected abstract FlowLayoutAdapter getAdapter(T[] items);

    /**
     * Inner (non-static) so each view it builds can reach the enclosing layout's context,
     * resources, theme plugin, children and delegate.
     */
    public abstract class FlowLayoutAdapter extends BaseAdapter {
        private final T[] items;

        public FlowLayoutAdapter(T[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public T getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids only hold for the array given at
            // construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final T item = getItem(position);

            final TextView view = new TextView(getContext());

            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);

            getThemePlugin()
                    .applyTextColor(view, R.color.em_menu_item_text)
                    .applyBackground(view, R.drawable.btn_round_content_bg_dark);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
            view.setText(getBtnText(item));

            view.setBackgroundResource(R.drawable.btn_round_content_bg_dark);
            view.setGravity(Gravity.CENTER);
            view.setPadding(UiHelper.dpToPx(15), UiHelper.dpToPx(10), UiHelper.dpToPx(15), UiHelper.dpToPx(10));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds while children are added only by setAdapter, which adds
                    // nothing but these TextViews.
                    for (int i = 0; i < FlowLayout.this.getChildCount(); i++) {
                        TextView textView = (TextView) FlowLayout.this.getChildAt(i);
                        textView.setSelected(false);
                        textView.setEnabled(false);
                    }

                    view.setSelected(true);
                    view.setBackgroundResource(R.drawable.btn_round_blue_no_state);
                    // item is the value captured for this particular view when it was built.
                    delegate.onItemClick(item);
                }
            });
            return view;
        }

        protected abstract CharSequence getBtnText(T item);
    }

    public static abstract class FlowLayoutDelegate<T> {
        /**
         * Registers this delegate on the given layout, replacing any earlier one.
         */
        public void delegate(FlowLayout<T> flowLayout) {
            flowLayout.setDelegate(this);
        }

        public abstract void onItemClick(T item);
    }

}
