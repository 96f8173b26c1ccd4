package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and directory helpers: recursive delete and size, directory creation, small writes.
 */
public class FileUtils2 {

    /** Deletes a file, or a directory with everything in it. Missing files are ignored. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            clear(file);
        }
        return file.delete();
    }

    /** Empties a directory, keeping the directory itself; a plain file is deleted. */
    public static void clear(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Total size in bytes of a file, or of all files under a directory. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** Makes sure the directory exists; true when it does afterwards. */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureDirectory(File dir) {
        return ensureDir(dir);
    }

    public static boolean mkdirs(File dir) {
        return ensureDir(dir);
    }

    /** Creates the file's parent directories and the file itself when missing. */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !ensureDir(parent)) {
            throw new IOException("cannot create directory " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
    }

    /** Writes the text as UTF-8, replacing what the file held. */
    public static void writeFile(File file, String content) throws IOException {
        prepareFile(file);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }
}
