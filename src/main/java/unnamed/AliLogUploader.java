/*
 * Collects debug entries, page lifecycle events and HTTP results through the batching in
 * LogUploader and sends each finished batch with AliLogClient's debug channel. Callers use the
 * static helpers or getInstance().log. LogUploader groups items by tag and later calls
 * buildLogGroup and upload. buildLogGroup stamps every item with app and device fields read from
 * the shared LogContext instance.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

public class AliLogUploader extends LogUploader {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built uploader.
     */
    private static volatile AliLogUploader instance;

    public static AliLogUploader getInstance() {
        if (instance == null) {
            synchronized (AliLogUploader.class) {
                if (instance == null) {
                    instance = new AliLogUploader();
                }
            }
        }
        return instance;
    }

    @Override
    protected void upload(LogContent logContent) {
        AliLogClient.getInstance().sendDebugLog(logContent);
    }

    @Override
    protected LogContent buildLogGroup(String topic, List<LogItem> items) {
        LogContent logContent = new LogContent();
        logContent.setTopic(topic);

        if (LogContext.instance.channel != null) {
            logContent.setChannel(LogContext.instance.channel);
        }

        for (LogItem item : items) {

            if (LogContext.instance.userId != 0) {
                item.put("uid", LogContext.instance.userId + "");
            }

            item.put("app", LogContext.instance.appName);
            item.put("app_version", LogContext.instance.appVersion);
            item.put("device_model", LogContext.instance.deviceModel);
            item.put("android_version", LogContext.instance.androidVersion);
            item.put("device", "android");

            logContent.addItem(item);
        }

        return logContent;
    }

    /**
     * The page helpers log under the caller's tag with no extra fields, so a class named Home
     * gives "Page Home create".
     */
    public static void logPageCreate(String tag, Class pageClass) {
        AliLogUploader.getInstance().log(tag, null,
                String.format("Page %s create", pageClass.getSimpleName()));
    }

    public static void logPageResume(String tag, Class pageClass) {
        AliLogUploader.getInstance().log(tag, null,
                String.format("Page %s resume", pageClass.getSimpleName()));
    }

    public static void logPagePause(String tag, Class pageClass) {
        AliLogUploader.getInstance().log(tag, null,
                String.format("Page %s pause", pageClass.getSimpleName()));
    }

    public static void logHttpResponse(String url, String method, int code, String responseBody, int duration) {
        // The body is cut to its first 300 characters, so a 1000-character body is logged as 300
        // characters, and a null body stays null.
        String trunkResponse;
        if (responseBody != null && responseBody.length() > 300) {
            trunkResponse = responseBody.substring(0, 300);
        } else {
            trunkResponse = responseBody;
        }
        HashMap<String, String> extra = new HashMap<>();
        ExceptionFormatter.put(extra, "url", url);
        ExceptionFormatter.put(extra, "code", code + "");
        ExceptionFormatter.put(extra, "time", duration + "");
        AliLogUploader.getInstance().log("http", extra, trunkResponse);
    }

    /**
     * Logs under the tag http_exception with the full stack trace as the message and the
     * exception's simple class name beside the url.
     */
    public static void logHttpException(String url, Exception e) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("url", url);
        extra.put("exception", e.getClass().getSimpleName());
        StringWriter info = new StringWriter();
        e.printStackTrace(new PrintWriter(info, true));
        String message = info.toString();
        AliLogUploader.getInstance().log("http_exception", extra, message);
    }
}
