package unnamed;

/**
 * 转换接口。
 */
public interface Transformer<T, R> {
    /**
     * 转换方法。
     */
    R apply(T input);
}
