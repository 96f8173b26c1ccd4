/*
 * Returns the bytes available on external storage, multiplying available blocks by block size as
 * longs so that large volumes do not overflow int.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static long getAvailableStorageSize() {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long freeSpace = (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
        return freeSpace;
    }
}
