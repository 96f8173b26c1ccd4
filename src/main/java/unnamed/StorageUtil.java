/*
 * Reports free space on the app's storage directory and formats byte counts for display.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    static public String formatSize(long size) {
        if (size > 1024 * 1024 * 1024) {
            return String.format("%.1fG", size * 1.0 / 1024 / 1024 / 1024);
        } else if (size > 1024 * 1024) {
            // Between 1 MiB and 1 GiB sizes are truncated to whole megabytes, so 5,767,168 bytes
            // gives 5M. At or below 1 MiB two decimals are kept, so 524,288 gives 0.50M.
            return String.format("%dM", size / 1024 / 1024);
        } else {
            return String.format("%.2fM", size * 1.0f / 1024 / 1024);
        }
    }

    static public long getAvailableSpace() {
        File dir = EnvironmentInfo.getInstance().getStorageDir();
        StatFs stat = new StatFs(dir.getPath());
        // The long getters exist only from this API level. The older int results are widened to
        // long before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            return (long) stat.getBlockSize() * stat.getAvailableBlocks();
        }
    }

}
