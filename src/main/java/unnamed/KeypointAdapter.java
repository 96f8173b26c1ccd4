/*
 * Shows keypoints in the id-keyed tree as GiantItemView rows, using the same line rule as the
 * history list and disabling any row whose keypoint count is 0 or less. The click delegate given
 * at construction is attached once to each created view, and the last bound row's indicator is
 * what the base receives.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.list.GiantItemView;

public class KeypointAdapter extends IdListCallback<Keypoint> {
    private GiantItemView.ClickDelegate delegate;

    public KeypointAdapter(Context context, GiantItemView.ClickDelegate delegate) {
        super(context, 3);
        this.delegate = delegate;
    }

    @Override
    protected View createNodeView(Context context, ViewGroup parent, int typeView) {
        GiantItemView view = new GiantItemView(context);
        // Set only at creation, so a recycled view keeps the delegate it was made with.
        view.setDelegate(delegate);
        return view;
    }

    @Override
    protected View updateNodeView(View view, Integer keypointId, int typeView, boolean isExpanding, boolean isCollapsing) {
        Keypoint keypoint = itemMap.get(keypointId);
        GiantItemView logo = (GiantItemView) view;
        boolean showLine = isCollapsing && isExpanding;
        // typeView is the row's level: a next visible row at a non-zero level no deeper than this
        // one turns the line on.
        if (!showLine && typeView != 0)  {
            // Also set when the next visible node has a non-zero level not deeper than this one.
            Integer nextSectionId = getTreeStateManager().getNextVisible(keypointId);
            Integer next = null;
            if (nextSectionId != null && itemMap.get(nextSectionId) != null) {
                next = itemMap.get(nextSectionId).getLevel();
            }

            if (next != null && next != 0 && next <= typeView) {
                showLine = true;
            }
        }

        logo.bindKeypoint(keypoint, typeView, isExpanding, isCollapsing, showLine);
        // Every bound id must be present in itemMap, since the keypoint is dereferenced here.
        logo.setEnabled(keypoint.getCount() > 0);
        indicator = logo.getIndicator();
        return logo;
    }

    /**
     * Last bound row's indicator; null until a row is bound.
     */
    private View indicator;
    @Override
    protected View getIndicatorView() {
        return indicator;
    }

    @Override
    protected int getTagKey() {
        return R.id.giant_history_item_tag_key;
    }
}
