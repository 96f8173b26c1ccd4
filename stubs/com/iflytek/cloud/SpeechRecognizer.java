// Stand-in for the iFlytek speech recognizer: no speech engine is available here, so it recognises
// nothing; each listening session ends at once with a "no speech engine" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Code reported when no recognition engine can be reached. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(0));
        }
        return recognizer;
    }

    /** A null value removes the key; "params" with null clears all settings. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener == listener && listener != null) {
                this.listener = null;
                listener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, "语音识别不可用"));
            }
        });
        return 0;
    }

    public void stopListening() {
        listener = null;
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
