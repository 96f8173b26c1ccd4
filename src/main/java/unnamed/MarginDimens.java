/*
 * Reads two margin sizes in pixels once, on first use of the class, so the application must be
 * available by then.
 */
package unnamed;

public final class MarginDimens {
    public static int marginNormal = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_normal);
    public static int marginEdge = AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.margin_edge);
}
