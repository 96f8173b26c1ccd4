/*
 * Writes bitmaps under the app cache's image_cache folder: getFile maps a URL to a file named by
 * the URL's hex MD5 plus ".png", and save writes to that same path, so a later getFile for the URL
 * finds the image. The single instance is created lazily and holds no state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.vallenix.android.common.FbApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk copy of viewed images in the app cache folder, one PNG file per URL named by the URL's MD5.
 */
public class DiskImageCache {
    private static DiskImageCache instance;

    public static synchronized DiskImageCache getInstance() {
        if (instance == null) {
            instance = new DiskImageCache();
        }
        return instance;
    }

    private File dir() {
        Context context = FbApplication.getInstance();
        File dir = new File(context.getCacheDir(), "image_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getFile(String url) {
        return new File(dir(), md5(url) + ".png");
    }

    public void save(String url, Bitmap bitmap) throws IOException {
        File file = getFile(url);
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value has no effect; a false return becomes an
            // IOException, and the finally still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed: " + url);
            }
        } finally {
            out.close();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lowercase hex digits, masked with 0xff so negative
                // bytes don't sign-extend; the 16-byte MD5 gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
