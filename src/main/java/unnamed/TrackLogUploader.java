/*
 * Batches tracking events through LogUploader and sends each batch on AliLogClient's info channel
 * rather than the debug one. Its buildLogGroup stamps the same LogContext values as
 * AliLogUploader. It uses the keys version and os_version for two of them, so the two streams name
 * those fields differently.
 */
package unnamed;

import com.vallenix.android.log.remote.AliLogClient;

import java.util.List;

public class TrackLogUploader extends LogUploader {

    /**
     * Volatile for the double-checked locking in getInstance. The private constructor makes that
     * method the only way to get an instance.
     */
    private static volatile TrackLogUploader instance;

    private TrackLogUploader() {
    }

    public static TrackLogUploader getInstance() {
        if (instance == null) {
            synchronized (TrackLogUploader.class) {
                if (instance == null) {
                    instance = new TrackLogUploader();
                }
            }
        }
        return instance;
    }

    @Override
    protected void upload(LogContent logContent) {
        AliLogClient.getInstance().sendInfoLog(logContent);
    }

    @Override
    protected LogContent buildLogGroup(String topic, List<LogItem> items) {
        LogContent logContent = new LogContent();
        logContent.setTopic(topic);

        if (LogContext.instance.channel != null) {
            logContent.setChannel(LogContext.instance.channel);
        }
        for (LogItem item : items) {
            item.put("device", "android");
            item.put("device_model", LogContext.instance.deviceModel);
            item.put("version", LogContext.instance.appVersion);
            item.put("os_version", LogContext.instance.androidVersion);
            item.put("app", LogContext.instance.appName);

            if (LogContext.instance.userId != 0) {
                item.put("uid", LogContext.instance.userId + "");
            }

            logContent.addItem(item);
        }

        return logContent;
    }

}
