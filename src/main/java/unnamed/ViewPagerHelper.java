package unnamed;

/**
 * Listener types of the paged and expandable keypoint lists.
 */
public class ViewPagerHelper {

    /** Told when a node of a keypoint tree is expanded or collapsed, with its list position. */
    public interface PageChangeListener {
        default void onExpand(int position) {
        }

        default void onCollapse(int position) {
        }
    }
}
