package unnamed;

import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device identity for the device id: the Wi-Fi MAC address, or a fallback built from the system's own ids.
 */
public class DeviceUtils {

    /** Returned when no Wi-Fi MAC address can be read; callers never store it. */
    private static final String NO_WIFI = "please open wifi";

    /**
     * The MAC address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff", or "please open wifi" when the interface is
     * missing or reports no usable address.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return NO_WIFI;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xFF));
                }
                String mac = sb.toString();
                // The value the system hands out when apps may not see the real address.
                if ("02:00:00:00:00:00".equals(mac)) {
                    return NO_WIFI;
                }
                return mac;
            }
        } catch (Exception e) {
            LogUtils.error("DeviceUtils", e);
        }
        return NO_WIFI;
    }

    /**
     * The system's Android id, or when that is missing a string made of the build's fixed fields.
     */
    public static String getFallbackId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(AppRuntime.getInstance().getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.error("DeviceUtils", e);
        }
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        return Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE + "|"
                + Build.BOARD + "|" + Build.FINGERPRINT;
    }
}
