/*
 * Static helpers for bitmaps: decoding images from files or content URIs within a size bound,
 * scaling and cropping, JPEG compression, cache-key building, file copying, saving to the gallery
 * and recycling. The decode path opens the source three times through the app's ContentResolver:
 * for the bounds, for the EXIF orientation and for the pixels. Bounds and orientation choose a
 * power-of-two sample size, then rotation and a final scale or crop bring the bitmap to the
 * requested box. Intermediate bitmaps are recycled once a new one replaces them.
 */
package com.vallenix.android.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.R;

/**
 * Bitmap decoding with size limits, scaling, cache keys, saving to the gallery and recycling.
 */
public class ImageUtils {
    private static final int JPEG_QUALITY = 85;

    /** Saves the bitmap to the system gallery and tells the user whether it worked. */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            return;
        }
        // The toast is shown in every case once a context is given, so a null or recycled bitmap
        // reports a failed save.
        boolean saved = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            String title = "vallenix-" + System.currentTimeMillis();
            try {
                // insertImage returns the new entry's URI string, or null when nothing was stored;
                // a thrown exception also counts as a failure.
                saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) != null;
            } catch (Exception e) {
                saved = false;
            }
        }
        Toast.makeText(context, saved ? R.string.save_succ : R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    public static void recycle(Bitmap bitmap) {
        // Checking isRecycled lets this be called more than once on the same bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    /** Copies src to dest; returns dest's path, or null when the copy failed. */
    public static String copyToFile(File src, File dest) {
        if (src == null || dest == null || !src.exists()) {
            return null;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed by try-with-resources; on an error the partly written dest is
        // deleted so no truncated copy is left.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            dest.delete();
            return null;
        }
    }

    /** Decodes a local file so that neither side exceeds maxSize; null when it cannot be read. */
    public static Bitmap decodeBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        try {
            // The path becomes a file URI so local files go through the same ContentResolver
            // decode as content URIs; any read or decode failure becomes null.
            return decodeUri(Uri.fromFile(new File(path)), maxSize, maxSize, false);
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes an image so that neither side exceeds pixels; null when it cannot be read. */
    public static Bitmap decodeBitmap(Uri uri, int pixels) {
        try {
            return decodeUri(uri, pixels, pixels, false);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeBitmap(Uri uri, int maxWidth, int maxHeight, boolean crop) throws IOException {
        return decodeUri(uri, maxWidth, maxHeight, crop);
    }

    public static Bitmap loadBitmap(Uri uri, int maxWidth, int maxHeight) throws IOException {
        return decodeUri(uri, maxWidth, maxHeight, false);
    }

    public static Bitmap loadBitmap(Uri uri, int maxWidth, int maxHeight, boolean crop) throws IOException {
        return decodeUri(uri, maxWidth, maxHeight, crop);
    }

    /**
     * Decodes the image at uri, turned upright by its EXIF orientation. Without crop it is scaled
     * to fit in maxWidth x maxHeight; with crop it is scaled to cover that box and cut to it. A
     * size of 0 or less leaves that side unbounded.
     */
    public static Bitmap decodeUri(Uri uri, int maxWidth, int maxHeight, boolean crop) throws IOException {
        if (uri == null) {
            throw new IOException("uri is null");
        }
        // Utils.getApp() supplies the application, so decoding needs no context from the caller.
        ContentResolver resolver = Utils.getApp().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A zero or negative size after the bounds pass means the data was not recognised as an
        // image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int orientation = readOrientation(resolver, uri);
        // For 90 and 270 degrees the stored width and height are swapped so the limits apply to
        // the upright image.
        boolean swap = orientation == 90 || orientation == 270;
        int srcWidth = swap ? bounds.outHeight : bounds.outWidth;
        int srcHeight = swap ? bounds.outWidth : bounds.outHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000x3000 photo tagged 90 degrees is treated as 3000x4000; in 1000x1000 the
        // fit scale is 0.25, sampleSize returns 4, the decode gives 1000x750, rotation makes it
        // 750x1000 and scaleDown keeps it.
        options.inSampleSize = sampleSize(srcWidth, srcHeight, maxWidth, maxHeight, crop);
        Bitmap decoded;
        try (InputStream in = open(resolver, uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("decode failed: " + uri);
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap can return the source itself, which must not be recycled in that case.
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        // Sampling stops at a power of two that leaves the image at or above the target, so this
        // last step brings it to the exact bound.
        return crop ? cropTo(decoded, maxWidth, maxHeight) : scaleDown(decoded, maxWidth, maxHeight);
    }

    /** Decodes a local image file for a share thumbnail, fitted into size x size. */
    public static Bitmap decodeThumbnail(String path, int size) {
        return decodeBitmap(path, size);
    }

    /**
     * Scales the bitmap down to fit in maxWidth x maxHeight, keeping its ratio. A bitmap that
     * already fits is returned as is.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = fitScale(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side keeps at least one pixel: a 3x1000 bitmap scaled by 0.1 becomes 1x100 rather
        // than 0x100.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** JPEG-compresses the bitmap into a stream ready for upload. */
    public static InputStream compressToStream(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        // The whole JPEG is held in memory and the returned stream reads from that byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
            throw new IOException("compress failed");
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static String getResourceKey(int resId) {
        return "res_" + resId;
    }

    public static String getUriKey(Uri uri, int maxWidth, int maxHeight, boolean crop) {
        // Size and crop are part of the key, so different decodes of the same URI are cached
        // separately.
        return "uri_" + Integer.toHexString(String.valueOf(uri).hashCode()) + "_" + maxWidth + "x" + maxHeight
                + (crop ? "_crop" : "");
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        // openInputStream may return null; turning that into an IOException lets callers handle
        // every open failure in one catch.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static int readOrientation(ContentResolver resolver, Uri uri) {
        // Any failure to read EXIF data gives 0, so the image is decoded unrotated; flip
        // orientations also map to 0.
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (value) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight, boolean crop) {
        // With crop the cover scale is used so the sampled image is still large enough to fill the
        // whole box.
        float scale = crop ? coverScale(width, height, maxWidth, maxHeight) : fitScale(width, height, maxWidth, maxHeight);
        int sample = 1;
        // Power of two that still keeps the decoded image at least as large as needed.
        while (scale * sample * 2 <= 1f) {
            sample *= 2;
        }
        return sample;
    }

    private static float fitScale(int width, int height, int maxWidth, int maxHeight) {
        // A bound of 0 or less gives that side Float.MAX_VALUE so it never limits, and with both
        // unbounded the scale is 1; 2000x1000 into 500x0 gives 0.25.
        float sx = maxWidth > 0 ? (float) maxWidth / width : Float.MAX_VALUE;
        float sy = maxHeight > 0 ? (float) maxHeight / height : Float.MAX_VALUE;
        float scale = Math.min(sx, sy);
        return scale == Float.MAX_VALUE ? 1f : scale;
    }

    private static float coverScale(int width, int height, int maxWidth, int maxHeight) {
        // Covering needs both sides of the box, so with either unbounded it falls back to fitting.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return fitScale(width, height, maxWidth, maxHeight);
        }
        return Math.max((float) maxWidth / width, (float) maxHeight / height);
    }

    private static Bitmap cropTo(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return scaleDown(bitmap, width, height);
        }
        // Capped at 1 so a small image is never enlarged; 2000x1000 into 500x500 covers at 0.5,
        // giving 1000x500.
        float scale = Math.min(1f, coverScale(bitmap.getWidth(), bitmap.getHeight(), width, height));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
        }
        // The cut is centred and limited to the scaled size: 1000x500 cut to 500x500 starts at x
        // 250, y 0, and a side already smaller than the box is left uncut.
        int w = Math.min(width, scaled.getWidth());
        int h = Math.min(height, scaled.getHeight());
        if (w == scaled.getWidth() && h == scaled.getHeight()) {
            return scaled;
        }
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
        // The scaled bitmap is recycled only when a new one was made, since createBitmap may hand
        // back the same bitmap.
        if (cropped != scaled) {
            scaled.recycle();
        }
        return cropped;
    }
}
