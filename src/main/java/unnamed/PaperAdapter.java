/*
 * Binds papers into PaperItemView rows of a header and footer list, records the height of the
 * first row once it is laid out, and lets callers swap in a newer copy of a paper by id or strip
 * null entries from a list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.ui.paper.PaperItemView;

import java.util.Iterator;
import java.util.List;

public class PaperAdapter extends HeaderFooterAdapter<Paper> {
    /**
     * Stays 0 until the row at position 0 has been laid out.
     */
    private int itemHeight = 0;

    public PaperAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        return new PaperItemView(context);
    }

    @Override
    protected void bindItemView(final int position, View view) {
        PaperItemView v = (PaperItemView) view;
        v.bindPaper(getItem(position));
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Height comes from the layout bounds: a row laid out from top 0 to bottom 180
                // stores 180.
                if (position == 0) {
                    itemHeight = bottom - top;
                }
            }
        });
    }

    public void updatePaper(Paper data) {
        if (CollectionHelper.isEmpty(getItems())) {
            return;
        }
        for (int i = 0; i < getItems().size(); i++) {
            // Only the first paper with a matching id is replaced, and the whole list is then
            // redrawn; with no match or an empty list nothing changes.
            if (getItems().get(i).getId() == data.getId()) {
                setItem(i, data);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public static void removeNulls(List<Paper> items) {
        // Removing through the iterator edits the list in place without the
        // ConcurrentModificationException a for-each removal would raise; the list must support
        // removal.
        Iterator<Paper> it = items.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                it.remove();
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return 2131296330;
    }

    public int getItemHeight() {
        return itemHeight;
    }
}
