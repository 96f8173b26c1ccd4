/*
 * Adapts three lists into one sequence: header views, then data items, then footer views. A
 * position is mapped to a data index by subtracting the header count. getView, isEnabled and
 * getItemViewType first decide which section a position is in, so header and footer views are
 * returned as given, disabled and kept out of recycling. Subclasses supply the row layout id, view
 * creation and binding. No mutator calls notifyDataSetChanged, so the list refreshes only when the
 * caller notifies.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HeaderFooterAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * CopyOnWriteArrayList copies on every write, so iterating it while another thread adds items
     * never throws ConcurrentModificationException.
     */
    private List<T> items = new CopyOnWriteArrayList<T>();

    public HeaderFooterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        headers = new CopyOnWriteArrayList<View>();
        footers = new CopyOnWriteArrayList<View>();
    }

    private List<View> headers;
    private List<View> footers;


    /**
     * Unlike addHeader, this has no duplicate check, and an index outside 0..size throws.
     */
    public void addHeaderAt(int index, View header) {
        headers.add(index, header);
    }

    public void addHeader(View header) {
        if (!headers.contains(header))
            headers.add(header);
    }

    public void addFooter(View footer) {
        if (!footers.contains(footer))
            footers.add(footer);
    }

    public void removeHeader(View header) {
        headers.remove(header);
    }

    public void clearHeaders() {
        headers.clear();
    }


    public void removeFooter(View footer) {
        footers.remove(footer);
    }

    public void clearFooters() {
        footers.clear();
    }


    public void setItems(List<T> items) {
        clearItems();
        // Because the list is cleared first, passing getItems() itself leaves the list empty.
        this.items.addAll(items);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
    }

    public void addItemAtFront(T item) {
        items.add(0, item);
    }

    public void addItemsAtFront(List<T> items) {
        this.items.addAll(0, items);
    }

    public void removeItemAt(int index) {
        items.remove(index);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    @Override
    public int getCount() {
        return getDataCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public T getItem(int position) {
        // Valid only for data positions. With 2 headers, position 2 maps to item 0, while a header
        // or footer position gives an out-of-range index that the list rejects.
        return items.get(toDataIndex(position));
    }

    public List<T> getItems() {
        if (items == null)
            items = new CopyOnWriteArrayList<T>();
        return items;
    }

    public void setItem(int index, T item) {
        items.set(index, item);
    }

    private int toDataIndex(int position) {
        return position - getHeaderCount();
    }

    public T getFirstItem() {
        return items.size() > 0 ? items.get(0) : null;
    }

    public T getLastItem() {
        return items.size() > 0 ? items.get(items.size() - 1) : null;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getDataCount() + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when headers or items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) {
            return headers.get(position);
        } else if (isFooterPosition(position)) {
            // With 2 headers, 5 items and 1 footer there are 8 rows, and position 7 returns footer
            // 0.
            return footers.get(position - getHeaderCount() - getDataCount());
        } else {
            // A recycled view is reused only if its id matches the layout id stamped on views made
            // here; otherwise a new view is created.
            if (convertView == null || getItemLayoutId() != convertView.getId()) {
                convertView = createItemView(inflater, convertView, parent);
                // This overwrites whatever id the inflated root had, so that id serves only this
                // check.
                convertView.setId(getItemLayoutId());
            }
            bindItemView(position, convertView);
            return convertView;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        if (isHeaderPosition(position)) {
            return false;
        } else if (isFooterPosition(position)) {
            return false;
        }
        // BaseAdapter returns true here, so data rows are enabled unless a subclass overrides
        // this.
        return super.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position))
            return IGNORE_ITEM_VIEW_TYPE;
        // BaseAdapter returns 0, so all data rows share one view type, while IGNORE_ITEM_VIEW_TYPE
        // keeps header and footer views out of recycling.
        return super.getItemViewType(position);
    }

    protected abstract View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent);

    protected abstract void bindItemView(int position, View itemView);

    protected abstract int getItemLayoutId();
}
