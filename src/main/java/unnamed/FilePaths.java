/*
 * Builds subdirectories of the environment storage dir and creates them on each call before
 * returning the path.
 */
package unnamed;

import java.io.File;

public class FilePaths {
    public static String getBitmapCompressDir() {
        return ensureDir(EnvironmentInfo.getInstance().getStorageDir() + "/bitmap_compress");
    }

    public static String getPhotoDir() {
        return ensureDir(EnvironmentInfo.getInstance().getStorageDir() + "/photo");
    }

    /**
     * Returns the path even if creation fails.
     */
    private static String ensureDir(String dir) {
        FileUtils2.mkdirs(new File(dir));
        return dir;
    }
}
