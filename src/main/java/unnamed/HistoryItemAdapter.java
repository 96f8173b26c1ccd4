/*
 * Binds question keypoints from the id-keyed tree to HistoryItemView rows and decides for each row
 * whether its connecting line is drawn. The view of the last bound row supplies the indicator the
 * base asks for.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.ui.list.HistoryItemView;

public class HistoryItemAdapter extends IdListCallback<QKeypoint> {
    /**
     * Indicator of the most recently bound row; null until updateNodeView has run.
     */
    protected View indicator;

    public HistoryItemAdapter(Context context) {
        super(context, 3);
    }

    @Override
    protected View createNodeView(Context context, ViewGroup parent, int typeView) {
        return new HistoryItemView(context);
    }

    @Override
    protected View updateNodeView(View view, Integer keypointId, int typeView, boolean isExpanding, boolean isCollapsing) {
        QKeypoint item = itemMap.get(keypointId);
        HistoryItemView h = castItemView(view);
        // A row marked both expanding and collapsing always gets the line; a level-0 row can get
        // it only that way.
        boolean showLine = isCollapsing && isExpanding;
        if (!showLine && typeView != 0)  {
            // Also set when the next visible node has a non-zero level not deeper than this one.
            Integer nextSectionId = getTreeStateManager().getNextVisible(keypointId);
            Integer next = null;
            if (nextSectionId != null && itemMap.get(nextSectionId) != null) {
                next = itemMap.get(nextSectionId).getLevel();
            }

            // typeView serves as this row's level: at level 2, a next row at level 1 or 2 turns
            // the line on, while level 3 or a level-0 row does not.
            if (next != null && next != 0 && next <= typeView) {
                showLine = true;
            }
        }

        h.bindKeypoint(item, typeView, isExpanding, isCollapsing, showLine);
        indicator = h.getIndicator();
        return h;
    }

    /**
     * Hook so a subclass that creates a different view class can cast to it.
     */
    protected HistoryItemView castItemView(View view) {
        return (HistoryItemView) view;
    }

    @Override
    protected View getIndicatorView() {
        return indicator;
    }

    @Override
    protected int getTagKey() {
        return 2131296321;
    }
}
