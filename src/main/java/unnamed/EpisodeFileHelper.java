/*
 * Builds the paths of downloaded episodes under the app's external files folder plus "episodes",
 * nested as course set, episode id, version, and then a type folder and a chunk id. Every path at
 * or below the episode level goes through getPrefixDir, which calls checkSdcard and throws
 * NoSdcardException when storage isn't mounted; getRootDir and getCourseSetDir don't check. Many
 * public methods are other names that delegate to one builder, so changing a builder changes all
 * of its names. getStoredVersion and the size methods read the disk, while the rest only build
 * paths.
 */
package unnamed;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.essay.exception.NoSdcardException;

import java.io.File;

/**
 * Where downloaded episodes live on external storage:
 * root/courseSet/episodeId/version/ holds the keynote, and cmd, rtp, rtp_new and video chunk
 * folders. The stored version of an episode is its highest version folder.
 */
public class EpisodeFileHelper {

    private static final String ROOT_DIR_NAME = "episodes";
    private static final String KEYNOTE_FILE_NAME = "keynote.pdf";
    private static final String CMD_TYPE = "cmd";

    /** The root path, whether or not external storage is mounted now. */
    public static String getRootDir() {
        // getExternalFilesDir returns null when shared storage isn't available; the fallback
        // rebuilds the usual Android/data/<package>/files path, so a path string is still
        // returned.
        File base = Utils.getApp().getExternalFilesDir(null);
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + Utils.getApp().getPackageName() + "/files");
        }
        return new File(base, ROOT_DIR_NAME).getAbsolutePath();
    }

    public static String getDownloadDir() {
        return getRootDir();
    }

    public static String getCourseSetDir(String courseSet) {
        return new File(getRootDir(), courseSet).getAbsolutePath();
    }

    private static void checkSdcard() throws NoSdcardException {
        // Only the exact MEDIA_MOUNTED state passes; storage mounted read-only also throws.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new NoSdcardException();
        }
    }

    /**
     * Returns the same path as getCourseSetDir, but throws NoSdcardException first when storage
     * isn't mounted.
     */
    public static String getPrefixDir(String courseSet) throws NoSdcardException {
        checkSdcard();
        return getCourseSetDir(courseSet);
    }

    /** All versions of one episode. */
    public static String getEpisodeDir(long episodeId, String courseSet) throws NoSdcardException {
        return new File(getPrefixDir(courseSet), String.valueOf(episodeId)).getAbsolutePath();
    }

    public static String getFilePath(long episodeId, String courseSet) throws NoSdcardException {
        return getEpisodeDir(episodeId, courseSet);
    }

    public static String getReplayDataPath(long episodeId, String courseSet) throws NoSdcardException {
        return getEpisodeDir(episodeId, courseSet);
    }

    /** One version of one episode. */
    public static String getEpisodeDir(long episodeId, int version, String courseSet) throws NoSdcardException {
        return new File(getEpisodeDir(episodeId, courseSet), String.valueOf(version)).getAbsolutePath();
    }

    public static String getEpisodeDirPath(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getEpisodeDir(episodeId, version, courseSet);
    }

    public static String getFilePath(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getEpisodeDir(episodeId, version, courseSet);
    }

    public static String getReplayDir(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getEpisodeDir(episodeId, version, courseSet);
    }

    /**
     * getKeynotePath(42, 3, "gk") resolves to root/gk/42/3/keynote.pdf.
     */
    public static String getKeynotePath(long episodeId, int version, String courseSet) throws NoSdcardException {
        return new File(getEpisodeDir(episodeId, version, courseSet), KEYNOTE_FILE_NAME).getAbsolutePath();
    }

    public static String getReplayDataPath(long episodeId, int version, String courseSet) throws NoSdcardException {
        // The versioned getReplayDataPath and getReplayDataFile give the keynote PDF path, while
        // the two-argument getReplayDataPath gives the episode folder.
        return getKeynotePath(episodeId, version, courseSet);
    }

    public static String getReplayDataFile(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getKeynotePath(episodeId, version, courseSet);
    }

    public static String getChunkPath(long episodeId, int version, String courseSet, int chunkId, String typeName)
            throws NoSdcardException {
        // typeName is used as a folder name, so chunk 7 of type "rtp" lands at
        // root/courseSet/episodeId/version/rtp/7; the four-argument overload and getCmdChunkPath
        // default the type to "cmd".
        File typeDir = new File(getEpisodeDir(episodeId, version, courseSet), typeName);
        return new File(typeDir, String.valueOf(chunkId)).getAbsolutePath();
    }

    public static String getChunkPath(long episodeId, int version, String courseSet, int chunkId) throws NoSdcardException {
        return getChunkPath(episodeId, version, courseSet, chunkId, CMD_TYPE);
    }

    public static String getCmdChunkPath(long episodeId, int version, String courseSet, int chunkIndex) throws NoSdcardException {
        return getChunkPath(episodeId, version, courseSet, chunkIndex, CMD_TYPE);
    }

    public static String getPartialChunkPath(long episodeId, int version, String courseSet, int chunkIndex, String tag)
            throws NoSdcardException {
        return getChunkPath(episodeId, version, courseSet, chunkIndex, tag);
    }

    /** The highest version stored for the episode, or -1 when none is. */
    public static int getStoredVersion(long episodeId, String courseSet) throws NoSdcardException {
        // listFiles returns null when the episode folder is missing or can't be read, which yields
        // -1.
        File[] versionDirs = new File(getEpisodeDir(episodeId, courseSet)).listFiles();
        int stored = -1;
        if (versionDirs == null) {
            return stored;
        }
        for (File dir : versionDirs) {
            if (!dir.isDirectory()) {
                continue;
            }
            try {
                // Folder names that aren't integers are skipped, and versions compare as numbers,
                // so with folders "2", "10" and "tmp" the result is 10.
                stored = Math.max(stored, Integer.parseInt(dir.getName()));
            } catch (NumberFormatException e) {
                // not a version folder
            }
        }
        return stored;
    }

    public static int getVersion(long episodeId, String courseSet) throws NoSdcardException {
        return getStoredVersion(episodeId, courseSet);
    }

    /** Like getStoredVersion, but -1 when external storage is not mounted. */
    public static int getDownloadedVersion(long episodeId, String courseSet) {
        try {
            return getStoredVersion(episodeId, courseSet);
        } catch (NoSdcardException e) {
            // Turns unmounted storage into the same -1 as "no version stored", so callers can't
            // tell the two apart.
            return -1;
        }
    }

    /** Bytes on disk for one version of the episode. */
    public static long getDownloadedBytes(long episodeId, int version, String courseSet) throws NoSdcardException {
        return sizeOf(new File(getEpisodeDir(episodeId, version, courseSet)));
    }

    public static long getDownloadedSize(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getDownloadedBytes(episodeId, version, courseSet);
    }

    /**
     * Returns the byte count of the version folder, as getDownloadedBytes does.
     */
    public static long getVersionPath(long episodeId, int version, String courseSet) throws NoSdcardException {
        return getDownloadedBytes(episodeId, version, courseSet);
    }

    private static long sizeOf(File file) {
        // Totals file lengths recursively; a missing path is neither a file nor listable, so it
        // counts as 0, and folders add nothing of their own.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
