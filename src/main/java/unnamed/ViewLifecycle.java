package unnamed;

/**
 * Optional stop and destroy callbacks. Both default to doing nothing.
 */
public interface ViewLifecycle {

    default void onStop2() {
    }

    default void onDestroy2() {
    }
}
