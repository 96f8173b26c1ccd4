/*
 * Callback a page fetch reports to: the received items, or its error.
 */
package unnamed;

import java.util.List;

public interface PageLoadCallback<T> {
    /**
     * 返回数据成功时的回调
     */
    void onSuccess(List<T> items);

    /**
     * 返回数据失败时的回调
     */
    void onError(Throwable error);
}
