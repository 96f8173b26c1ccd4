package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

/**
 * A list adapter whose rows hold a swipe layout (id from getSwipeResId): a row view is created
 * once by createView and then rebound by bindView for each position it shows.
 */
public abstract class SwipeListAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    // The row the adapter keeps open, or -1.
    private int openPosition = -1;
    private final SparseArray<SwipeLayout> shownLayouts = new SparseArray<>();

    public abstract int getSwipeResId(int position);

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(int position, View item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position, parent);
        bindView(position, view);
        View swipe = view.findViewById(getSwipeResId(position));
        if (swipe instanceof SwipeLayout) {
            trackLayout(position, (SwipeLayout) swipe);
        }
        return view;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** Closes every row shown, including one opened by setOpenPosition. */
    public void closeOpenItems() {
        openPosition = -1;
        for (int i = 0; i < shownLayouts.size(); i++) {
            shownLayouts.valueAt(i).close();
        }
    }

    /** Opens the row at position; in single mode the other rows close first. */
    public void setOpenPosition(int position) {
        if (mode == Attributes.Mode.Single) {
            closeOpenItems();
        }
        openPosition = position;
        notifyDataSetChanged();
    }

    private void trackLayout(int position, final SwipeLayout layout) {
        // A recycled row leaves the position it showed before.
        int old = shownLayouts.indexOfValue(layout);
        boolean moved = old >= 0 && shownLayouts.keyAt(old) != position;
        if (old >= 0) {
            shownLayouts.removeAt(old);
        }
        shownLayouts.put(position, layout);
        if (position == openPosition) {
            layout.post(() -> open(layout));
        } else if (mode == Attributes.Mode.Single || moved) {
            layout.close();
        }
    }

    // Moves the surface left by the width of the menu behind it, as a full swipe does.
    private static void open(SwipeLayout layout) {
        View surface = layout.getSurfaceView();
        if (surface == null || layout.getChildCount() < 2) {
            return;
        }
        int menuWidth = layout.getChildAt(0).getWidth();
        surface.offsetLeftAndRight(-menuWidth - surface.getLeft());
    }
}
