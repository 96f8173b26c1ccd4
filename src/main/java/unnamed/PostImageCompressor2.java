/*
 * Prepares a picked image for upload and returns its file path together with the MediaType to
 * send. Small files, and GIFs up to 2 MiB, are passed through with a type taken from the path's
 * extension. Larger files are decoded and re-encoded into a single output file, halving the
 * quality until the result fits in 1,024,000 bytes. The EXIF orientation is then copied for JPEG
 * sources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.vallenix.android.pickimage.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;

class PostImageCompressor2 {
    /**
     * Every compressed result is written to this one path, so a returned path holds the output of
     * the most recent compression.
     */
    private static final String postImageDir =
            FilePaths.getBitmapCompressDir() + "/post_image";

    static Pair<String, MediaType> compressImage(Image image) throws IOException {
        String mimeType = getMimeType(image.getPath());
        // Falls back to image/jpeg when the extension has no known MIME type; inside the loop this
        // is replaced by the type that matches the encoder.
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType);
        if (!needsCompression(image)) {
            return new Pair<>(image.getPath(), mediaType);
        }
        // A null decode result means the file could not be read as an image, so it is reported as
        // an IOException instead of failing later in compress.
        Bitmap srcBitmap = BitmapFactory.decodeFile(image.getPath());
        if (srcBitmap == null) {
            throw new IOException("Unable to decode image: " + image.getPath());
        }
        final File destFile = new File(postImageDir);
        Bitmap.CompressFormat compressFormat = getCompressFormat(image);
        int quality = 60;
        FileUtils.getFileExtension(image.getPath());
        // Halve the quality until the file fits; if a non-JPEG format can't get small enough, restart as JPEG
        while (true) {
            mediaType = mimeTypeOf(compressFormat);
            FileOutputStream fileOutputStream = new FileOutputStream(destFile);
            srcBitmap.compress(compressFormat, quality, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            long fileSize = destFile.length();

            // Trace for a JPEG source: the qualities tried are 60, 30, 15, 7, 3, 1 and 0; if the
            // file is still over the limit at 0, the check below throws.
            if (fileSize <= 1024 * 1000L) {
                copyExifOrientation(image, destFile.getAbsolutePath());
                return new Pair<>(destFile.getAbsolutePath(), mediaType);
            }
            // For PNG or WEBP this fires at quality 3, the first value below 5, and restarts the
            // sequence at 60 as JPEG; since the format is then JPEG, it can happen only once.
            if (quality < 5 && destFile.length() > 1024 * 1000L
                    && compressFormat != Bitmap.CompressFormat.JPEG) {
                compressFormat = Bitmap.CompressFormat.JPEG;
                quality = 60;
                continue;
            }
            if (quality == 0) {
                throw new IOException("Image cannot be compressed below the size limit");
            }
            quality = quality / 2;
        }
    }

    /**
     * Files of 512 KiB (524,288 bytes) or less are never compressed, and an empty path also
     * returns false. A path ending in ".gif" is compressed only above 2 MiB (2,097,152 bytes), so
     * a 1 MB GIF goes through unchanged.
     */
    private static boolean needsCompression(Image image) {
        if (image == null || TextUtils.isEmpty(image.getPath())) {
            return false;
        }
        long fileSize = FileUtils.getFileLength(image.getPath());
        if (fileSize <= 1024 * 512L) {
            return false;
        }
        return !image.getPath().endsWith(".gif") || fileSize > 1024 * 1024 * 2L;
    }

    private static void copyExifOrientation(Image image, String destPath) {
        // The check uses the source extension, so a PNG that was re-encoded as JPEG gets no
        // orientation copied.
        if (getCompressFormat(image) != Bitmap.CompressFormat.JPEG) {
            return;
        }
        try {
            ExifInterface oldExif = new ExifInterface(image.getPath());
            ExifInterface newExif = new ExifInterface(destPath);
            int orientation = oldExif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Normal and undefined orientations are not copied, but saveAttributes still rewrites
            // the output file either way. Any failure is dropped, and the compressed file is
            // returned without the tag.
            if (orientation != ExifInterface.ORIENTATION_NORMAL &&
                    orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        oldExif.getAttribute(ExifInterface.TAG_ORIENTATION));
            }
            newExif.saveAttributes();
        } catch (Exception e) {
        }
    }

    private static MediaType mimeTypeOf(Bitmap.CompressFormat compressFormat) {
        MediaType mediaType;
        switch (compressFormat) {
            case PNG:
                mediaType = MediaType.parse("image/png");
                break;
            case WEBP:
                mediaType = MediaType.parse("image/webp");
                break;
            case JPEG:
            default:
                mediaType = MediaType.parse("image/jpeg");
        }
        return mediaType;
    }

    private static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String type = null;
        // Get the file extension of the url
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            // Using the file extension, get the mime-type with MimeTypeMap
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Compares the extension exactly, so only "png" and "webp" select those encoders; any other
     * value, null included, gives JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(Image image) {
        Bitmap.CompressFormat compressFormat;
        String ext = FileUtils.getFileExtension(image.getPath());
        if (TextUtils.equals("png", ext)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (TextUtils.equals("webp", ext)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        return compressFormat;
    }
}
