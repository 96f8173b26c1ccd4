/*
 * Holds dimension resources as pixel sizes in static fields. They are read once, when the class is
 * first used. The application must already be set on AppRuntime at that point. The values keep
 * their first-read sizes for the life of the process.
 */
package unnamed;

import com.live.puzzle.R;

public class LayoutDimens extends BaseEmpty {
    /**
     * getDimensionPixelSize converts the resource to whole pixels for the current display density.
     */
    public static int barHeight = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(R.dimen.bar_height);
    public static int marginSmall = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(R.dimen.margin_small);
    public static int marginNormal = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(R.dimen.margin_normal);
    public static int marginBig = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(R.dimen.margin_big);
    public static int marginEdge = AppRuntime.getInstance().getApplication().getResources()
            .getDimensionPixelSize(R.dimen.margin_edge);
}
