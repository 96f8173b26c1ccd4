/*
 * Turns an activity result from the picker into a cache file for the listener. A REQUEST_PICK
 * result is copied into the cache dir under a timestamped name. With crop on, that copy is sent to
 * the system crop action and the later REQUEST_CROP result delivers cropFile; otherwise the copy
 * is delivered at once. cropFile is the state shared between the two results, so the same instance
 * must receive both. Cancelled results, failed copies and a crop output that does not exist
 * deliver nothing.
 */
package com.live.puzzle.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo for the avatar. The host forwards its activity results to
 * attachToActivityForResult; a picked image is copied into the cache (and, with crop on, passed
 * through the system crop screen) and handed to the listener as a file.
 */
public class PhotoUtil {
    public static final int REQUEST_PICK = 0x5101;
    public static final int REQUEST_CROP = 0x5102;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private final Activity activity;
    private final PhotoSelectListener listener;
    private final boolean crop;
    /**
     * Set by startCrop; a crop result is only accepted while this file exists.
     */
    private File cropFile;

    public PhotoUtil(Activity activity, PhotoSelectListener listener, boolean crop) {
        this.activity = activity;
        this.listener = listener;
        this.crop = crop;
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                return;
            }
            Uri uri = Uri.fromFile(file);
            // When no app handles the crop action, startCrop answers false and the uncropped copy
            // is delivered instead.
            if (crop && startCrop(uri)) {
                return;
            }
            finish(file);
        } else if (requestCode == REQUEST_CROP && cropFile != null && cropFile.exists()) {
            finish(cropFile);
        }
    }

    private boolean startCrop(Uri source) {
        // Assigned before the intent is resolved, so it names a file even when no crop app exists.
        // In that case the pick branch delivers the copy and this file is never written.
        cropFile = new File(activity.getCacheDir(), "avatar_crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1 to 1 asks for a square crop. Setting return-data to false together with
        // an output uri asks the crop app to write the file rather than put the bitmap in the
        // result intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(cropFile));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    private void finish(File file) {
        if (listener != null) {
            listener.onFinish(file, Uri.fromFile(file));
        }
    }

    private File copyToCache(Uri uri) {
        // Any exception while opening or copying answers null, and the caller then delivers
        // nothing.
        File file = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null, and that counts as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
