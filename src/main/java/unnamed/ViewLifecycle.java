package unnamed;

/**
 * Optional stop, destroy, show and hide callbacks (show and hide: a pager page became current or
 * left). All default to doing nothing.
 */
public interface ViewLifecycle {

    default void onLifecycleStop() {
    }

    default void onLifecycleDestroy() {
    }

    default void onShow() {
    }

    default void onHide() {
    }
}
