package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

/** Dividers between list items, drawn by androidx DividerItemDecoration. */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    /** A vertical list with the app's list divider drawable. */
    public ListDividerDecoration(Context context) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.shape_list_divider));
    }
}
