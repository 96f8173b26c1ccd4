package unnamed;

import com.vallenix.android.network.api2.exception.ApiFailException;

/**
 * ApiResultObserver 总结
 * ================================================
 * 定位：请求结果观察者，将结果转换为LoadState2并通过LiveSubject发出
 *
 * 状态转换规则：
 * - onNext(T)：结果是Boolean且为false时状态为2；否则状态为1
 * - onError(Throwable)：提取ApiFailException的错误信息，状态为2
 *
 * 标签（tag）：
 * - 可选参数，不为空时代替结果作为LoadState2的数据
 */
public class ApiResultObserver<T> extends ResultObserver<T> {

    /**
     * 结果观察者的核心成员
     * - callback：LiveSubject对象，用于发出LoadState2状态
     * - tag：可选的数据标签
     */
    private final LiveSubject<LoadState2> callback;

    // 可选的数据标识
    private final Object tag;

    /**
     * 简单构造函数：只接收LiveSubject回调
     * @param callback 结果回调LiveSubject
     */
    public ApiResultObserver(LiveSubject<LoadState2> callback) {
        this(callback, null);
    }

    /**
     * 完整构造函数：接收LiveSubject回调和可选标签
     * @param callback 结果回调LiveSubject
     * @param tag 数据标签
     */
    public ApiResultObserver(LiveSubject<LoadState2> callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * 处理成功的响应
     * Logic：
     * 1. 调用父类方法
     * 2. 如果结果是Boolean且为false，则为失败状态（2）
     * 3. 否则为成功状态（1）
     * 4. 通过LiveSubject发出状态
     * @param t 请求的返回值
     */
    @Override
    public void onNext(T t) {
        // The parent is notified before the state is emitted.
        super.onNext(t);
        // Only Boolean.FALSE maps to state 2. Null, Boolean.TRUE and all other results give state
        // 1. A non-null tag replaces the result as data in both cases.
        if (t instanceof Boolean && Boolean.FALSE.equals(t)) {
            // 返回false的请求视为失败
            callback.setValue(new LoadState2(2, null, tag != null ? tag : t));
        } else {
            // 正常成功响应
            callback.setValue(new LoadState2(1, null, tag != null ? tag : t));
        }
    }

    /**
     * 处理失败的响应
     * Logic：
     * 1. 调用父类方法
     * 2. 检查异常类型，提取错误消息
     *    - 如果是ApiFailException，提取业务错误消息
     *    - 否则消息为null
     * 3. 转换为失败状态（2）并发出
     * @param e 请求异常
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The message stays null for anything other than ApiFailException.
        String message = null;
        if (e instanceof ApiFailException) {
            // 后端返回的业务错误，包含具体的错误消息
            message = ((ApiFailException) e).getMsg();
        }
        // On error the exception is the data, never the tag.
        callback.setValue(new LoadState2(2, message, e));
    }
}
