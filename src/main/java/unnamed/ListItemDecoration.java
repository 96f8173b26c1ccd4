package unnamed;

import android.content.Context;

/**
 * The divider between the rows of a vertical list.
 */
public class ListItemDecoration extends ListDividerDecoration {

    public ListItemDecoration(Context context) {
        super(context);
    }
}
