/*
 * Formats byte counts as short size strings and measures the free space on the app's storage
 * directory through StatFs.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtils2 {
    /**
     * Sizes above 1 GiB use one decimal with "G", sizes above 1 MiB use whole megabytes, and the
     * rest use two decimals with "M". For example, 1610612736 gives "1.5G", 5242880 gives "5M",
     * and 524288 gives "0.50M". Exactly 1048576 is not above 1 MiB, so it gives "1.00M". The
     * decimal separator follows the default locale.
     */
    public static String formatSize(long size) {
        String ret;
        if (size > 1024 * 1024 * 1024) {
            ret = String.format("%.1fG", (double) size * 1.0 / (1024 * 1024 * 1024));
        } else if (size > 1024 * 1024) {
            ret = String.format("%dM", size / (1024 * 1024));
        } else {
            ret = String.format("%.2fM", size * 1.0F / (1024 * 1024));
        }
        return ret;
    }

    public static long getAvailableSize() {
        File f = EnvironmentInfo.getInstance().getStorageDir();
        StatFs statfs = new StatFs(f.getPath());
        // 获取block的SIZE
        long blockSize, availableBlocks;
        // The long getters exist from API 18; older releases fall back to the int getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statfs.getBlockSizeLong();
            availableBlocks = statfs.getAvailableBlocksLong();
        } else {
            blockSize = statfs.getBlockSize();
            availableBlocks = statfs.getAvailableBlocks();
        }
        // 空闲的空间大小
        long availableSize = blockSize * availableBlocks;  // 单位byte
        return availableSize;
    }
}
