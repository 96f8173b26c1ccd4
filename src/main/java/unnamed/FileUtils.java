package unnamed;

import java.io.File;

/** Small file helpers: extension, size, existence and deletion. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The text after the last dot of the file name, as written; empty when there is none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int lastDot = path.lastIndexOf('.');
        int lastSeparator = path.lastIndexOf(File.separatorChar);
        if (lastDot == -1 || lastSeparator >= lastDot) {
            return "";
        }
        return path.substring(lastDot + 1);
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    /** The length in bytes, or -1 when the path is not a file. */
    public static long getFileLength(String path) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : -1;
    }

    public static long getFileSize(String path) {
        return getFileLength(path);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static long length(File file) {
        return file == null ? 0 : file.length();
    }

    /** Deletes the file when it is there; true when no file is left. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean deleteIfExists(String path) {
        return deleteFile(path);
    }
}
