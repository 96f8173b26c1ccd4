/*
 * Records microphone audio with MediaRecorder into a new file under the app's external cache audio
 * directory. start replaces any running recording and remembers the callback. stopAndNotify ends
 * the recording and hands that callback the file path, so start must have been called first.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {


    /**
     * Path of the latest recording; set by each start and reported by stopAndNotify.
     */
    String filePath;

    private Context context;
    private MediaRecorder recorder;
    RecordCallback callback;

    public interface RecordCallback {
        void onStartFailed();
        void onRecordFinished(String filePath);
    }

    public AudioRecorder(Context context) {
        this.context = context;
    }


    // 开始录音
    public void start(RecordCallback callback) {
        this.callback = callback;
        // Any running recorder is stopped and released before a new one is created, so at most one
        // recorder is held at a time.
        releaseRecorder();
        filePath = createAudioFilePath(context) + ".mp3";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            this.callback.onStartFailed();
        }
    }

    public void stopAndNotify() {
        releaseRecorder();
        callback.onRecordFinished(filePath);
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }



    private static String createAudioFilePath(Context context) {
        String cacahePath = context.getExternalCacheDir().getPath();
        String voiceDirPath = String.format("%s/audio", cacahePath);
        File dir = new File(voiceDirPath);

        FileUtils2.mkdirs(dir);
        File f = dir;
        int randomId = 0;
        // The name combines the current milliseconds and a random number below 10000, as in
        // audio_<millis>_42, and the loop below then adds _1 or higher.
        String pathWithoutId = String.format("%s/audio_%s_%s",
                voiceDirPath, System.currentTimeMillis(), (int) (Math.random() * 10000));
        // Starts from the directory itself, then tries suffixes _1, _2, ... until a free name is found
        while (f.exists()) {
            randomId++;
            f = new File(pathWithoutId + "_" + randomId);
        }

        return f.getAbsolutePath();
    }

}
