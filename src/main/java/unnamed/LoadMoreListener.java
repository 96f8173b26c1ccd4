/*
 * Callback interface with a single method, onLoadMore, that takes no arguments and returns
 * nothing.
 */
package unnamed;

public interface LoadMoreListener {
    public void onLoadMore();
}
