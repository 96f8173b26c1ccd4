package unnamed;

import android.media.MediaRecorder;
import android.util.Log;

import com.vallenix.android.im.timchat.utils.FileUtil;

import java.io.IOException;

/**
 * Records one voice message at a time into the IM cache folder (AMR, mono) and reports how long
 * it ran, in whole seconds.
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;
    private boolean recording = false;

    public void startRecording() {
        if (recording) {
            stopRecording();
        }
        filePath = FileUtil.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            recording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording failed", e);
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            recording = false;
            return;
        }
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after start gives no data; the recording counts as too short.
            timeInterval = 0;
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Length of the last recording in seconds. */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
