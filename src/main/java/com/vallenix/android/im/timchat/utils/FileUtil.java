/*
 * Finds and makes the files the chat reads and writes. cacheDir is the one shared folder:
 * getCacheFilePath and isCacheFileExist resolve names in it, and getFilePath copies picked content
 * into it. So a display name later passed to the first two finds the copy made there. createFile
 * instead makes timestamped files for captures in the app's own media folders. Every method takes
 * its Context from FbApplication.getInstance() except getFilePath, which uses the caller's.
 */
package com.vallenix.android.im.timchat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.vallenix.android.common.FbApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the chat: the cache folder for downloaded IM images and files, new capture files, and
 * a local path for a picked content Uri.
 */
public class FileUtil {

    /**
     * Chooses the folder and name prefix in createFile; FILE takes the default branch, with the
     * top files folder and no extension.
     */
    public enum FileType {
        IMG, VIDEO, FILE
    }

    /**
     * Returns the "im" folder under the external cache, or under the internal cache when
     * getExternalCacheDir gives null, as it does when shared storage is unavailable. The folder is
     * created on first use, so each call may touch the disk.
     */
    private static File cacheDir() {
        Context context = FbApplication.getInstance();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File imDir = new File(dir, "im");
        if (!imDir.exists()) {
            imDir.mkdirs();
        }
        return imDir;
    }

    /** Where the IM cache keeps a file of this name. */
    public static String getCacheFilePath(String fileName) {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /** A new empty file named by the current time, in the app's pictures/movies/files folder. */
    public static File createFile(FileType type) {
        Context context = FbApplication.getInstance();
        // The stamp has one-second resolution and a fixed Locale, so its digits stay ASCII. Two
        // calls of one type within the same second build the same name, and the existing file is
        // then returned rather than a new one.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir;
        String name;
        switch (type) {
            case IMG:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                name = "IMG_" + stamp + ".jpg";
                break;
            case VIDEO:
                dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                name = "VID_" + stamp + ".mp4";
                break;
            default:
                dir = context.getExternalFilesDir(null);
                name = "FILE_" + stamp;
                break;
        }
        // getExternalFilesDir gives null when external storage is unavailable, so the internal
        // files folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        try {
            // An existing file of this name is returned as is; null means creation failed.
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A local file path for the Uri: a file Uri gives its path; a content Uri is copied into the
     * cache folder under its display name. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Keeps only the last path part of the display name, e.g. "docs/a.pdf" becomes "a.pdf", so
        // the copy lands directly in the im folder.
        if (name != null) {
            name = new File(name).getName();
        }
        // A missing or empty name, or one that would name a folder itself, falls back to the
        // current time in milliseconds.
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // FileOutputStream truncates an existing file of this name, so picking two documents with
        // the same display name leaves only the later copy.
        File target = new File(cacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports end of stream. Only n bytes of each chunk
            // are written, since the last read usually fills the buffer only in part.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Both streams are closed however the try ends, including the early return when
            // openInputStream gives null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
