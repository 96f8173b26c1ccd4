/*
 * Builds a vertical block with a title above a grid RecyclerView whose items come from setData. It
 * turns the adapter's raw click and select callbacks into the selected and deselected events of
 * the listener set with setListener. The spacing set with setHorizontalMargin is read by an item
 * decoration whenever items are laid out, so a new margin needs a relayout rather than new data.
 */
package com.vallenix.android.one_to_one.reservation.selectable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;
import unnamed.R;
import unnamed.Selectable;
import unnamed.SelectableAdapter;

/**
 * A titled grid of options of which at most one is selected. Selections and deselections go to
 * the listener set with setListener.
 */
public class SelectableGroup<T extends Selectable> extends LinearLayout {

    private final TextView titleView;
    private final RecyclerView listView;
    private final SelectableAdapter<T> adapter;
    /**
     * May stay null; events raised before setListener is called are dropped, not queued.
     */
    private SelectableViewHolder.SelectListener listener;
    /**
     * Read by the decoration at layout time; it is 0 until set, which gives no gap at all.
     */
    private int horizontalMargin;

    public SelectableGroup(Context context) {
        this(context, null);
    }

    public SelectableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(getResources().getColor(R.color.fb_black));
        titleView.setPadding(0, DimenUtils.dpToPx(15f), 0, DimenUtils.dpToPx(10f));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Half the margin on every side, so two neighbours end up a full margin apart
                // while the outer edges get half: with a margin of 20 px, each item is inset 10 px
                // and the gap between columns is 20 px.
                outRect.set(horizontalMargin / 2, horizontalMargin / 2, horizontalMargin / 2, horizontalMargin / 2);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapter = new SelectableAdapter<>(new ArrayList<>(), new SelectableViewHolder.OnSelectListener<T>() {
            @Override
            public void onItemClick(T item) {
                // The view holder clears the selected flag before it reports a click through
                // onItemClick, so an unselected item here means a deselection.
                if (!item.isSelected() && listener != null) {
                    listener.onItemDeselected(item);
                }
            }

            @Override
            public void onSelect(T item) {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /** Space between two options, in pixels. */
    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        // Marks the item offsets stale and requests a layout, so items already on screen take the
        // new margin too.
        listView.invalidateItemDecorations();
    }

    public void setListener(SelectableViewHolder.SelectListener listener) {
        this.listener = listener;
    }

    /** Shows the title and the items in a grid of the given column count; a null list shows none. */
    public void setData(String title, int columnCount, List<T> items) {
        titleView.setText(title);
        // A new grid manager on each call lets the column count change; Math.max turns 0 or a
        // negative count into one column.
        listView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, columnCount)));
        adapter.setItems(items == null ? new ArrayList<>() : items);
        // A full rebind, since the old and new lists are not compared.
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        // Nothing is sent to the listener from here.
        adapter.clearSelection();
    }
}
