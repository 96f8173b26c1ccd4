/*
 * Installs a global RxJava error handler that only logs errors that can't be delivered, instead of
 * passing them to the uncaught-exception handler.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * rx 错误处理
 */
public class RxErrorHandler {
    public static void installRxErrorHandler() {
        RxJavaPlugins.setErrorHandler((e) -> RxErrorHandler.logRxError(e));
    }

    private static void logRxError(Throwable e) throws Exception {
        LogUtils.debug(RxErrorHandler.class, e);
    }
}
