package unnamed;

import android.content.res.Resources;

/**
 * Fixed pixel sizes of shared layouts, computed from the screen density.
 */
public class Dimens {

    /** Gap left of each uploaded-image thumbnail: 10dp. */
    public static final int ITEM_MARGIN = Math.round(10 * Resources.getSystem().getDisplayMetrics().density);
}
