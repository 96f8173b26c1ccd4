/*
 * Snapshot of a paged list: the whole list, the part before the latest page, and that page.
 */
package unnamed;

import java.util.List;

/**
 * 每个加载组件在处理完数据后，返回的数据格式
 */
public class PageResult<T> {

    public final List<T> items;
    public final List<T> previousItems;
    public final List<T> newItems;

    public PageResult(List<T> items, List<T> previousItems, List<T> newItems) {
        this.items = items;
        this.previousItems = previousItems;
        this.newItems = newItems;
    }
}
