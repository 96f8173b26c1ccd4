/*
 * Replaces whatever object sits in the shared Statistics2 instance field with an UmengStatistics
 * the first time init or getInstance runs, and keeps it after that. The overrides only write to
 * the debug or warning log under one tag. The many short event methods funnel into trackEvent or
 * trackEventWithParams, and the forms without a Context pass the application context stored by
 * setContext.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.network.exception.ApiException;

import java.util.Map;

/**
 * The app's Statistics2 instance. init() installs it; every event is written to the log with the
 * page and error records. getInstance returns the one instance.
 */
public class UmengStatistics extends Statistics2 {

    private static final String TAG = "statistics";

    private Context context;

    public static void init() {
        // A null instance also fails instanceof, so the first call creates the object, and a
        // Statistics2 of another subclass is replaced.
        if (!(instance instanceof UmengStatistics)) {
            instance = new UmengStatistics();
        }
    }

    public static UmengStatistics getInstance() {
        // Calling init first means the cast below sees an UmengStatistics even when init was never
        // called directly.
        init();
        return (UmengStatistics) instance;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an Activity passed in is not held after it is
        // gone.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void beginPage(String page) {
        LogUtils.debug(TAG, "page begin: " + page);
    }

    @Override
    public void endPage(String page) {
        LogUtils.debug(TAG, "page end: " + page);
    }

    @Override
    public void recordPage(String page) {
        LogUtils.debug(TAG, "page: " + page);
    }

    @Override
    public void trackError(Context context, String event, ApiException e) {
        // Errors are logged at warning level with the exception, so its stack trace reaches the
        // log.
        LogUtils.warn(TAG, "error event: " + event, e);
    }

    @Override
    public void trackEvent(Context context, String event) {
        LogUtils.debug(TAG, "event: " + event);
    }

    @Override
    public void trackEventWithParams(Context context, String event, Map<String, String> params) {
        LogUtils.debug(TAG, "event: " + event + " " + params);
    }

    /**
     * The context-free forms use the stored context, which stays null until setContext is called.
     */
    public void trackEvent(String event) {
        trackEvent(context, event);
    }

    public void trackClick(String event) {
        trackEvent(context, event);
    }

    public void logEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public void logEvent(String event) {
        trackEvent(context, event);
    }

    public void onEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public void onEvent(Context context, String event, Map<String, String> params) {
        trackEventWithParams(context, event, params);
    }

    public void sendEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public void sendEvent(String event) {
        trackEvent(context, event);
    }
}
