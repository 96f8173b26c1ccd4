package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows hold a swipe layout (id from getSwipeResId): a row view is created
 * once by createView and then rebound by bindView for each position it shows.
 */
public abstract class SwipeListAdapter extends BaseAdapter {

    public abstract int getSwipeResId(int position);

    public abstract View createView(int position, ViewGroup parent);

    public abstract void bindView(int position, View item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(position, parent);
        bindView(position, view);
        return view;
    }
}
