/*
 * Passes list results from a request to a page-load callback, letting the parent observer handle
 * each event first.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * ListObserver - 列表数据观察者
 *
 * 功能说明：
 * - 处理列表类型数据（List<T>）的请求结果
 * - 成功时先调用父类 onNext，再调用 callback.onSuccess
 * - 失败时先调用父类 onError，再调用 callback.onError
 */
public class ListObserver<T> extends ResultObserver{

    private final PageLoadCallback<T> callback;

    public ListObserver(@NonNull PageLoadCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object t) {
        // The raw parent type hands over an Object, which is cast to List<T> without a check.
        List<T> list = (List<T>) t;
        deliverList(list);
    }

    /**
     * Can also be called directly with a list, which then takes the same path as a network result.
     */
    public void deliverList(List<T> list){
        super.onNext(list);
        callback.onSuccess((List<T>) list);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        callback.onError(e);
    }

}
