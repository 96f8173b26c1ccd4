/*
 * Reports device and environment facts through a lazily created singleton. It covers a persisted
 * device id and a hashed form of it, a storage directory, display metrics, connectivity state and
 * a local IP address. Network state is cached in `activeNetwork` and `networkType`, and only
 * `refreshNetworkInfo` recomputes them. The getters trigger a refresh only when the cache is empty
 * or not connected. Application and preferences come from `AppRuntime` and `RuntimeProvider`,
 * which must already be set up.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vallenix.android.common.FbAppConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class EnvironmentInfo {
    private static volatile EnvironmentInfo instance;
    private NetworkInfo activeNetwork;
    private File storageDir;
    private String networkType;

    private EnvironmentInfo() {
    }

    /**
     * Double-checked locking; the `volatile` field makes the new instance fully visible to other
     * threads.
     */
    public static EnvironmentInfo getInstance() {
        if (instance == null) {
            synchronized (EnvironmentInfo.class) {
                if (instance == null) {
                    instance = new EnvironmentInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the MAC address saved in preferences first. A freshly read address is saved unless it
     * is the "please open wifi" text, in which case null is returned and nothing is stored, so the
     * next call reads again.
     */
    public String getDeviceId() {
        String macAddress = getPreferenceStore().getMacAddress();
        if (macAddress == null) {
            macAddress = DeviceUtils.getMacAddress();
            if (!"please open wifi".equals(macAddress)) {
                getPreferenceStore().setMacAddress(macAddress);
            } else {
                macAddress = null;
            }
        }
        return macAddress;
    }

    /**
     * Tries three sources in order. First the saved hashed id. Then a hash of the MAC address,
     * which is also saved. Then a hash of the fallback id, which is not saved, so that branch
     * hashes again on every call.
     */
    public String getHashedDeviceId() {
        String deviceId = getPreferenceStore().getDeviceId();
        if (StringUtils2.isNotEmpty(deviceId)) {
            return deviceId;
        }
        String macAddress = getDeviceId();
        if (StringUtils2.isNotEmpty(macAddress)) {
            String hashedId = HashUtils.hash(macAddress.getBytes());
            getPreferenceStore().setDeviceId(hashedId);
            return hashedId;
        }
        return HashUtils.hash(DeviceUtils.getFallbackId().getBytes());
    }

    /**
     * Only the external path is cached. When external storage is not mounted, the internal files
     * dir is returned on each call without touching the cache.
     */
    public File getStorageDir() {
        if (isExternalStorageMounted()) {
            if (this.storageDir == null) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + FbAppConfig.getInstance().getAppPackageName();
                this.storageDir = new File(path);
            }
            return this.storageDir;
        }
        return getApplication().getApplicationContext().getFilesDir();
    }

    public boolean isExternalStorageMounted() {
        return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public boolean hasCamera() {
        return getApplication().getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getCurrentWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Any throw while reaching the current activity, such as a null activity, falls back to the
     * application's window service.
     */
    public WindowManager getCurrentWindowManager() {
        try {
            return AppRuntime.getInstance().getCurrentActivity().getWindowManager();
        } catch (Throwable th) {
            return (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Reads the cached network without refreshing it. `getType()` value 1
     * (`ConnectivityManager.TYPE_WIFI`) gives 1. Type 0 (`TYPE_MOBILE`) maps its subtype into 10,
     * 11 or 12. No network, another type, or an unlisted subtype gives 0.
     */
    public int getNetworkTypeCode() {
        if (this.activeNetwork == null) {
            return 0;
        }
        if (1 == this.activeNetwork.getType()) {
            return 1;
        }
        if (this.activeNetwork.getType() == 0) {
            switch (this.activeNetwork.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    return 10;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    return 11;
                case 13:
                case 18:
                case 19:
                    return 12;
                default:
                    break;
            }
        }
        return 0;
    }

    public String getNetworkName() {
        if (this.networkType == null) {
            refreshNetworkInfo();
        }
        return this.networkType;
    }

    /**
     * Refreshes only when the cached state is not usable. A cached "connected" result is returned
     * as is, even if stale.
     */
    public boolean isNetworkConnected() {
        boolean active = isNetworkAvailable(getActiveNetwork());
        if (!active) {
            refreshNetworkInfo();
            return isNetworkAvailable(getActiveNetwork());
        }
        return active;
    }

    private boolean isNetworkAvailable(NetworkInfo info) {
        return info != null && info.isConnected() && isConnectionTypeOk(info.getType());
    }

    public NetworkInfo getActiveNetwork() {
        if (this.activeNetwork == null) {
            refreshNetworkInfo();
        }
        return this.activeNetwork;
    }

    /**
     * If the default network is unusable, it scans all networks and takes the first one that is
     * usable. The name becomes "wifi" only for a connected type 1 network; anything else,
     * including no network at all, is reported as "mobile".
     */
    public void refreshNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (!isNetworkAvailable(this.activeNetwork)) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo info : allNetworkInfo) {
                    if (isNetworkAvailable(info)) {
                        this.activeNetwork = info;
                        break;
                    }
                }
            }
        }
        if (this.activeNetwork == null || !this.activeNetwork.isConnected() || this.activeNetwork.getType() != 1) {
            this.networkType = "mobile";
        } else {
            this.networkType = "wifi";
        }
        LogUtils.info(this, "network = " + this.networkType);
    }

    public boolean isWifi() {
        return getActiveNetwork() != null && getActiveNetwork().getType() == 1;
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    private AppPreferences getPreferenceStore() {
        return RuntimeProvider.getInstance().getPreferenceStore();
    }

    private Application getApplication() {
        return AppRuntime.getInstance().getApplication();
    }

    /**
     * Returns the first non-loopback address of any interface, which may be IPv6 or link-local.
     * Returns "" when there is none or interface listing fails.
     */
    public String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            return "";
        } catch (SocketException e) {
            return "";
        }
    }

    /**
     * Only type codes 0, 1, 6 and 17 count as usable; every other type is treated as unavailable.
     */
    private boolean isConnectionTypeOk(int typeCode) {
        return typeCode == 0 || 1 == typeCode || 6 == typeCode || 17 == typeCode;
    }
}
