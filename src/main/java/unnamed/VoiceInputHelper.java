/*
 * Runs continuous dictation on an iFlytek SpeechRecognizer and reports through a Callback. start
 * creates and configures the recognizer on first use, cancels any session in progress and starts a
 * new one, and each result's JSON word list is joined into text and passed to onResult. When a
 * final result arrives while still listening, a new session starts, so dictation spans pauses
 * until stop runs: called directly, after a null result, or one second after end of speech with no
 * new speech. destroy stops and releases the recognizer, and a later start builds a new one.
 */
package unnamed;

import org.json.JSONTokener;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class VoiceInputHelper {

    /**
     * At most one timer runs: each end of speech replaces it, and begin of speech or stop cancels
     * it.
     */
    private CountDownTimer silenceTimer;

    public interface Callback {
        void onResult(String s);
        void onError(VoiceError error);
        void onVolume(int volume);
        void onStart();
        void onStop();
    }

    public static class VoiceError {
        public int code;
        public String message;

        public VoiceError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private Context context;
    private SpeechRecognizer recognizer;
    private Callback callback;
    private RecognizerListener recognizerListener;
    /**
     * Set by start and cleared by stop; onResult restarts listening only while it is true.
     */
    private boolean listening = false;

    public VoiceInputHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void initRecognizer(Context context) {
        // The recognizer reports its own init status to onInitError.
        recognizer = SpeechRecognizer.createRecognizer(context, this::onInitError);
        recognizer.setParameter("params", null);
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("speech_timeout", "20000");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1800");
        recognizer.setParameter("asr_ptt", "1");
        this.recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                if (callback != null) {
                    callback.onVolume(i);
                }
            }
            @Override
            public void onBeginOfSpeech() {
                Log.e("Test", "onBeginOfSpeech");
                if (silenceTimer != null) {
                    silenceTimer.cancel();
                }
            }
            @Override
            public void onEndOfSpeech() {
                Log.e("Test", "onEndOfSpeech");
                startSilenceTimer();
            }
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                if (recognizerResult == null) {
                    stop();
                    return;
                }
                String text = parseResult(recognizerResult.getResultString());
                // Empty text returns here before the restart check below, so a final result that
                // parses to nothing doesn't start a new session.
                if (StringUtils.isEmpty(text)) {
                    return;
                }
                if (callback != null) {
                    callback.onResult(text);
                }
                // b marks the last result of a session; after stop, listening is false, so results
                // still arriving don't restart.
                if (b && listening) {
                    recognizer.startListening(recognizerListener);
                }
            }
            @Override
            public void onError(SpeechError speechError) {
                if (callback != null) {
                    callback.onError(new VoiceError(speechError.getErrorCode(), speechError.getPlainDescription(true)));
                }
            }
            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {}
        };
    }

    private void onInitError(int code) {
        if (code != 0 && callback != null) {
            // Any non-zero init code is reported as error 99999 with a Chinese message saying
            // initialization failed, followed by the code.
            callback.onError(new VoiceError(99999, "初始化失败，错误码：" + code));
        }
    }

    private void startSilenceTimer() {
        if (silenceTimer != null) {
            silenceTimer.cancel();
        }
        // With interval and length both 1000 ms, onFinish runs once about one second after start
        // and calls stop.
        silenceTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {}
            @Override
            public void onFinish() {
                stop();
            }
        };
        silenceTimer.start();
    }

    /**
     * For each entry of the ws array it takes the first candidate in cw and appends its w word, so
     * entries with words A and B give AB. On any exception the stack trace is printed and the
     * words gathered so far are returned, possibly an empty string.
     */
    private static String parseResult(String resultString) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener reader = new JSONTokener(resultString);
            HttpResponse rsp = new HttpResponse(reader);
            JSONArray array = rsp.getArray("ws");
            for (int i = 0; i < array.length(); i++) {
                JSONObject ws = array.getJSONObject(i).getJSONArray("cw").getJSONObject(0);
                ret.append(ws.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public boolean isListening() {
        return listening;
    }

    public void start() {
        Log.e("Test", "start");
        listening = true;
        if (callback != null) {
            callback.onStart();
        }
        if (recognizer == null) {
            initRecognizer(context);
        }
        if (recognizer != null) {
            // Cancelling first drops any session still running before a new one starts.
            recognizer.cancel();
            recognizer.startListening(recognizerListener);
        }
    }

    public void stop() {
        Log.e("Test", "stop");
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }
        // onStop fires on every call, even when nothing was listening.
        if (callback != null) {
            callback.onStop();
        }
        if (silenceTimer != null) {
            silenceTimer.cancel();
        }
    }

    public void destroy() {
        stop();
        if (recognizer != null) {
            recognizer.destroy();
        }
        // Clearing the reference makes the next start create a new recognizer.
        recognizer = null;
    }
}
