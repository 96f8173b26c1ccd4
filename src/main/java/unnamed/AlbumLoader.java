/*
 * Scans the device's external image store, newest-added first, and groups the images into albums
 * keyed by the name of each file's parent folder. loadAlbums queries the content resolver and
 * hands the cursor to buildAlbums. buildAlbums skips files that are missing, empty or have no
 * named parent folder. The result starts with one catch-all album holding every kept image,
 * followed by the folder albums in their natural sort order, each with its images sorted. A static
 * cancellation signal is cancelled before each query and cleared afterwards.
 */
package unnamed;

import androidx.core.os.CancellationSignal;
import androidx.core.content.ContentResolverCompat;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vallenix.android.pickimage.Album;
import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumLoader {

    /**
     * Column order matters: buildAlbums reads index 1 as the file path and index 2 as the
     * modification time.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
    };

    /**
     * Shared by every call, and reset to null under the class lock in the finally block of
     * loadAlbums.
     */
    private static CancellationSignal cancellationSignal;

    AlbumLoader() {
    }


    public static List<Album> loadAlbums(Context context) {

        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }

        try {
            ContentResolver cr = context.getContentResolver();
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows come back newest-added first, which is the order images are added to albums
            // before the per-album sort in buildAlbums.
            Cursor cursor = ContentResolverCompat.query(cr, external, IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC", cancellationSignal);

            if (cursor != null) {
                List<Album> result;
                try {
                    cursor.getCount();
                    result = buildAlbums(cursor);
                } catch (RuntimeException e) {
                    // The cursor is closed on both paths; a runtime exception from building albums
                    // is rethrown only after the cursor is closed.
                    cursor.close();
                    throw e;
                }
                cursor.close();
                return result;
            }

            // A null cursor gives an empty list rather than null, so callers need no null check.
            return new LinkedList<Album>();
        } finally {
            synchronized (AlbumLoader.class) {
                cancellationSignal = null;
            }
        }
    }

    private static List<Album> buildAlbums(Cursor cursor) {
        Map<String, Album> albumMap = new HashMap<String, Album>();
        Album masterAlbum = new Album();
        masterAlbum.setName("所有照片");

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
            File imageFile = new File(path);
            // Rows whose file is gone or has zero length are left out of every album, including
            // the catch-all one.
            if ((!FileUtils.exists(imageFile)) || FileUtils.length(imageFile) <= 0) {
                continue;
            }

            File parentFile = imageFile.getParentFile();
            if (parentFile == null) {
                continue;
            }
            // Albums are keyed by folder name alone, so two folders with the same name in
            // different places merge into one album.
            String albumName = parentFile.getName();
            if (TextUtils.isEmpty(albumName)) {
                continue;
            }

            long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));

            Image image = new Image();
            image.setPath(path);
            image.setUpdateTime(updateTime);

            Album album = albumMap.get(albumName);
            if (album == null) {
                album = new Album();
                album.setName(albumName);
                albumMap.put(albumName, album);
            }

            album.addImage(image);
            // The same Image object is shared by its folder album and the catch-all album.
            masterAlbum.addImage(image);
        }

        List<Album> result = new ArrayList<Album>(albumMap.values());
        Collections.sort(result);
        // The catch-all album is inserted after sorting, so it is always first whatever its name.
        result.add(0, masterAlbum);

        for (Album a : result) {
            Collections.sort(a.getImages());
        }
        return result;
    }

    public interface ImageSelection {
        boolean isMultiSelect();

        List<Image> getImages();

        void addImage(Image image);

        void setImages(List<Image> imageList);

        Image findImage(Image image);

    }

}
