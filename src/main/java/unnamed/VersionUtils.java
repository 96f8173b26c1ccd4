/*
 * isLegacyOs is true below Honeycomb, judged by the SDK level that EnvironmentInfo reports.
 */
package unnamed;

import android.os.Build.VERSION_CODES;

public class VersionUtils {
    public static boolean isLegacyOs() {
        return getSdkLevel() < VERSION_CODES.HONEYCOMB;
    }

    public static int getSdkLevel() {
        return EnvironmentInfo.getInstance().getSdkInt();
    }
}
