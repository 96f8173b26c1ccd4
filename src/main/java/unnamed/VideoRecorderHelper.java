/*
 * Static helpers that record camera video to an MP4 file with MediaRecorder, stop it, and build a
 * per-recording file path. startRecording takes an opened camera whose preview is running and
 * returns a started recorder. stopRecording stops and releases that recorder. On a start failure
 * the recorder is released and the camera is relocked before the exception is rethrown.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class VideoRecorderHelper {
    private static final String logTag = "bns";
    public static boolean enabled = true;
    private static File outputFile;

    public static MediaRecorder startRecording(Camera camera, SurfaceHolder previewHolder, CamcorderProfile profile, String filepath) throws IOException {
        // A null camera returns null before any file is deleted or any recorder is created.
        if (camera == null) {
            return null;
        }
        FileUtils.deleteIfExists(filepath);
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder can only use the camera after the app unlocks it. The audio and video
        // sources must also be set before setProfile, which sets the output format and encoders
        // from the profile.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOrientationHint(0);
        // The caller's profile object is changed in place: 512 × 1024 = 524288 bits per second,
        // and an MPEG-4 container.
        profile.videoBitRate = 512 * 1024;
        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        mediaRecorder.setProfile(profile);
        outputFile = new File(filepath);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // Both recorder calls free the recorder. camera.lock() returns the camera to the
            // caller before the original exception is rethrown.
            mediaRecorder.reset();
            mediaRecorder.release();
            camera.lock();
            throw e;
        }

        return mediaRecorder;
    }

    public static void stopRecording(MediaRecorder mediaRecorder) {
        if (mediaRecorder == null) {
            return;
        }
        // The listeners are cleared first, so no error or info callback arrives while the recorder
        // is stopping or after it is released.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid audio/video data was received; the recorder is still released.
        }
        mediaRecorder.release();
    }

    public static void releaseRecorder(MediaRecorder mediaRecorder) {
        stopRecording(mediaRecorder);
    }

    public static String buildVideoPath(Context context, String sheetToken) {
        // For example, storage dir "/sdcard/app", token "abc" and a current time of 1234567 ms
        // give "/sdcard/app/mianshi/video/abc_1234567.mp4". The millisecond suffix keeps repeated
        // recordings of one sheet apart.
        return String.format("%s/mianshi/video/%s_%s.mp4", EnvironmentInfo.getInstance().getStorageDir(), sheetToken, System.currentTimeMillis());
    }
}
