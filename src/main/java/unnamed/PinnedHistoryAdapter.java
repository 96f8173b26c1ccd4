/*
 * Adds pinned-section support to the history list: only the row at position 0 is pinned, and three
 * view types are reported.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;

public class PinnedHistoryAdapter extends HistoryItemAdapter implements PinnedSectionTreeViewList.PinnedAdapter {
    public PinnedHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isPinned(int position) {
        return position == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
