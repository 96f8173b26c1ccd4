/*
 * Holds app-wide runtime state behind a single instance that a subclass must assign to `instance`;
 * `getInstance` throws until it does. It tracks the current `FbActivity` and a handler on the
 * thread that attached it, and posts work to the main thread or to that activity. It keeps
 * per-page key/value bundles in a small in-memory LRU cache, which can be saved to and restored
 * from the preference store. Network and HTTP errors become throttled toasts. Broadcasts go
 * through `LocalBroadcaster`. Login, session and activity lifecycle hooks are left to the
 * subclass.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.HttpStatusException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class AppRuntime {
    /**
     * Untyped key/value store for one page. Values may come back from JSON as generic structures,
     * so the getters convert them on read instead of casting directly.
     */
    public static class PageBundle {
        Map<String, Object> bundle = new HashMap<>();

        public boolean containsKey(String key) {
            return this.bundle.containsKey(key);
        }

        public void putValue(String key, Object value) {
            this.bundle.put(key, value);
        }

        /**
         * Converts the stored value by a JSON round trip: it is serialized with the double Gson
         * and parsed back with the main Gson into `type`. This lets a value restored as a generic
         * map become a typed object. Returns null for a missing key.
         */
        public <T> T getValueAs(String key, Type type) {
            if (!this.bundle.containsKey(key)) {
                return null;
            }
            return GsonHelper.getGson().fromJson(GsonHelper.getDoubleGson().toJson(this.bundle.get(key)), type);
        }

        /**
         * `TT` only selects the target type and is returned unchanged for types not handled here.
         * Integer and Long values are parsed through `Double` and then truncated. For example, a
         * stored "3.7" or 3.7 yields 3. A non-numeric value throws `NumberFormatException`.
         */
        public <T> T getValueOfType(String key, T TT) {
            if (!this.bundle.containsKey(key)) {
                return null;
            }
            Object value = this.bundle.get(key);
            if (TT instanceof String) {
                return (T) value.toString();
            }
            if (TT instanceof Integer) {
                return (T) Integer.valueOf(Double.valueOf(value.toString()).intValue());
            }
            if (TT instanceof Long) {
                return (T) Long.valueOf(Double.valueOf(value.toString()).longValue());
            }
            if (TT instanceof Boolean) {
                return (T) Boolean.valueOf(value.toString());
            }
            return TT instanceof Float ? (T) Float.valueOf(value.toString()) : TT;
        }
    }

    private FbActivity currentActivity;
    protected static AppRuntime instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Application application;
    private Handler activityHandler;
    /**
     * Holds at most 10 bundles. A bundle evicted from here is lost unless it was saved first,
     * because `savePageBundle` only saves cached bundles.
     */
    private LruCache<Integer, PageBundle> pageBundles = new LruCache<>(10);
    private long lastToastTime;

    public abstract void clearLoginState();

    public abstract void clearSession();

    public abstract String getUserToken();

    public abstract boolean isLoggedIn();

    protected AppRuntime() {
    }

    public static AppRuntime getInstance() {
        if (instance == null) {
            throw new RuntimeException("Empty runtime instance.");
        }
        return instance;
    }

    public synchronized PageBundle getPageBundle(int hashCode) {
        return getPageBundle(hashCode, false);
    }

    /**
     * Cache first. With `restore` set, a cache miss reads the saved JSON under the page key.
     * Otherwise it falls back to a new empty bundle. The result is always put back into the cache,
     * which also refreshes its LRU position, so repeated calls with the same hash share one
     * instance.
     */
    public synchronized PageBundle getPageBundle(int hashCode, boolean restore) {
        PageBundle bundle = this.pageBundles.get(Integer.valueOf(hashCode));
        if (bundle == null && restore) {
            bundle = GsonHelper.getGson().fromJson(PreferenceStore.getString("preference.user", pageBundleKey(hashCode), ""), PageBundle.class);
        }
        if (bundle == null) {
            bundle = new PageBundle();
        }
        this.pageBundles.put(Integer.valueOf(hashCode), bundle);
        return bundle;
    }

    /**
     * Does nothing if the bundle is no longer cached, for example after eviction or
     * `clearPageBundle`.
     */
    public void savePageBundle(int hashCode) {
        PageBundle bundle = this.pageBundles.get(Integer.valueOf(hashCode));
        if (bundle != null) {
            PreferenceStore.putString("preference.user", pageBundleKey(hashCode), GsonHelper.getDoubleGson().toJson(bundle));
        }
    }

    public void clearPageBundle(int hashCode) {
        this.pageBundles.remove(Integer.valueOf(hashCode));
        PreferenceStore.remove("preference.user", pageBundleKey(hashCode));
    }

    /**
     * For example, a hash of 42 gives the key "page.bundle.hashcode_42".
     */
    private static String pageBundleKey(int hashCode) {
        return String.format("%s_%s", "page.bundle.hashcode", hashCode);
    }

    public Application getApplication() {
        return this.application;
    }

    public void setApplication(Application applicaiton) {
        this.application = applicaiton;
    }

    /**
     * `new Handler()` binds to the Looper of the calling thread, so this must be called on a
     * thread that has one. Passing null disables `postToActivity`.
     */
    public void setCurrentActivity(FbActivity activity) {
        this.currentActivity = activity;
        if (activity != null) {
            this.activityHandler = new Handler();
        } else {
            this.activityHandler = null;
        }
    }

    public FbActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public boolean isActivityResumed() {
        return this.currentActivity != null && !this.currentActivity.isPaused();
    }

    public boolean hasPermission(String permission) {
        if (this.application == null) {
            return false;
        }
        // A result of 0 equals `PackageManager.PERMISSION_GRANTED`. With no application set, the
        // answer is always false.
        return this.application.getPackageManager().checkPermission(permission, this.application.getPackageName()) == 0;
    }

    public boolean isMainActivityShowing() {
        FbActivity activity = getCurrentActivity();
        return activity != null && FbAppConfig.getInstance().getLaunchActivityClass().isInstance(activity);
    }

    public void postToMain(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    /**
     * Returns false and drops the runnable when no activity is attached. Callers must handle that
     * case themselves.
     */
    public boolean postToActivity(Runnable runnable) {
        if (this.activityHandler != null) {
            this.activityHandler.post(runnable);
            return true;
        }
        return false;
    }

    public boolean postToActivityDelayed(Runnable runnable, long milli) {
        if (this.activityHandler != null) {
            this.activityHandler.postDelayed(runnable, milli);
            return true;
        }
        return false;
    }

    public void sendNetworkStatusChange() {
        EnvironmentInfo.getInstance().refreshNetworkInfo();
        Intent intent = new Intent("network.status.change");
        intent.putExtra("network_status", EnvironmentInfo.getInstance().isNetworkConnected());
        sendBroadcast(intent);
    }

    public void showNetworkUnavailableTip() {
        showTip(R.string.network_not_available);
    }

    public void showLoadFailedNetworkTip() {
        showTip(R.string.tip_load_failed_network_error);
    }

    /**
     * A 401 shows a tip unless the main activity is in front, then always clears login state and
     * opens the login route from the current activity. A 503 falls in the 500–599 range and gets
     * the server-error tip. Any other status, such as 404, shows its code in a toast when not on
     * the ONLINE server or in debug mode; otherwise it gets the generic network tip.
     */
    public void handleHttpError(HttpStatusException e) {
        int statusCode = e.getStatusCode();
        if (statusCode == 401) {
            if (!FbAppConfig.getInstance().getMainActivityClass().isInstance(getCurrentActivity())) {
                LogUtils.error(this, "authentication failed: " + statusCode);
                showTip(R.string.authentication_failed);
            }
            clearLoginState();
            Router.getInstance().open(this.currentActivity, "/login", 0, 268468224);
        } else if (statusCode < 500 || statusCode >= 600) {
            if (FbAppConfig.getInstance().getServerType() != FbAppConfig.ServerType.ONLINE || FbAppConfig.getInstance().isDebugMode()) {
                showToast(String.format(getResourceString(R.string.network_error_with_status_code), statusCode));
            } else {
                showTip(R.string.tip_load_failed_network_error);
            }
        } else {
            showTip(R.string.tip_load_failed_server_error);
        }
    }

    public abstract void onActivityAttached(FbActivity activity);

    public void onAction(String action) {
    }

    public abstract void onActivityDetached(FbActivity activity);

    public void sendBroadcastAction(String action) {
        sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(Intent intent) {
        LocalBroadcaster.getInstance(AppRuntime.getInstance().getApplication()).send(intent);
    }

    public void sendBroadcast(ArgsIntent intent) {
        sendBroadcast(intent.getIntent());
    }

    /**
     * Only shows while an activity is resumed and on the main thread; otherwise the text is
     * dropped, not queued. It is throttled by 2000 ms since the last toast shown. For example,
     * after a toast at t=1000 ms, one at 2500 ms is dropped (1500 ≤ 2000) and one at 3100 ms is
     * shown.
     */
    private void showToast(String string) {
        if (isActivityResumed() && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastToastTime > 2000) {
                UiHelper.showToast(string);
                this.lastToastTime = currentTime;
            }
        }
    }

    private void showTip(int stringId) {
        showToast(getResourceString(stringId));
    }

    private String getResourceString(int id) {
        return getContext().getString(id);
    }

    private Application getContext() {
        return this.application;
    }
}
