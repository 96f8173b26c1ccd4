/*
 * Holds the app, device and user fields that both log uploaders stamp onto each item. The setters
 * return the same instance, so they can be chained after getInstance(). The uploaders read the
 * package-private fields through the static instance directly, so it must exist before any batch
 * is built.
 */
package unnamed;

public class LogContext {

    static volatile LogContext instance;


    private LogContext() {}

    public static LogContext getInstance() {
        if (instance == null) {
            synchronized (LogContext.class) {
                if (instance == null) {
                    instance = new LogContext();
                }
            }
        }
        return instance;
    }

    /**
     * Zero means no signed-in user, and the uploaders then omit uid.
     */
    long userId;

    public LogContext setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    String channel;

    public LogContext setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    String appName;

    public LogContext setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    String appVersion;

    public LogContext setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    String deviceModel;

    public LogContext setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    String androidVersion;

    public LogContext setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        return this;
    }

}
