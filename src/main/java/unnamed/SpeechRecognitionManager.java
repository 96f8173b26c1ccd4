/*
 * Wraps a cloud SpeechRecognizer for continuous Mandarin dictation and relays its events to a
 * SpeechCallback. start must run first: it creates and configures the recognizer and builds the
 * listener, which startListening then hands to it. While listening, each final result that has
 * text starts a new session. A one-second timer stops everything after five ticks with no positive
 * volume reported. stopListening clears the listening flag, stops the recognizer, notifies the
 * callback and cancels the timer.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class SpeechRecognitionManager {
    private InitListener initListener;
    private RecognizerListener recognizerListener;
    private SpeechRecognizer recognizer;
    private SpeechCallback callback;
    /**
     * Set by startListening and cleared by stopListening; results arriving while it is false end
     * the session.
     */
    private boolean listening = false;

    private static int volume;

    private String engineType;

    private final int maxSilenceCount = 5;
    /**
     * Counts timer ticks since the last positive volume; the timer runs for Integer.MAX_VALUE ms,
     * so in practice it ends only through the cancel in stopListening.
     */
    private int silenceCount = 0;
    // Ticks every second; stops listening after maxSilenceCount silent ticks
    CountDownTimer2 silenceTimer = new CountDownTimer2(Integer.MAX_VALUE, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            silenceCount++;
            // Uses ==, so the stop fires once, when the count reaches 5, after about five seconds
            // with no volume above 0.
            if (silenceCount == maxSilenceCount) {
                stopListening();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    public void start(Context context, SpeechCallback callback) {
        this.callback = callback;
        initRecognizer(context);
    }

    private void initRecognizer(Context context) {
        // An init failure only produces a toast with the error code; the recognizer is still
        // configured.
        initListener = code -> logInitError(code);
        engineType = "cloud";
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        recognizer.setParameter("params", null);
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("engine_type", engineType);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("speech_timeout", "60000");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1800");
        recognizer.setParameter("asr_ptt", "1");

        // Built here but only given to the recognizer by startListening, and reused for each
        // restarted session.
        recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                volume = i;
                if (volume > 0) {
                    // Any positive volume restarts the silence count.
                    silenceCount = 0;
                }

                if (callback != null) {
                    callback.onVolumeChanged(i);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                if (callback != null) {
                    callback.onSpeechStart();
                }
            }

            @Override
            public void onEndOfSpeech() {
                if (callback != null) {
                    callback.onSpeechEnd();
                }
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // A null result, or one arriving after stopListening, ends the session and calls
                // onStop.
                if (!listening || result == null) {
                    stopListening();
                    return;
                }

                String text = SpeechResultParser.parseRecognizedText(result.getResultString());
                // Empty text returns before the restart check below, so an empty final result does
                // not start a new session.
                if (StringUtil.isEmpty((CharSequence) text)) {
                    return;
                }

                if (callback != null) {
                    callback.onResult(text);
                }

                if (isLast && listening) {
                    // Restarts listening on the last result of a session, so dictation continues
                    // until stopListening.
                    recognizer.startListening(recognizerListener);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                if (callback != null) {
                    callback.onSpeechError(speechError);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        };
    }

    private static void logInitError(int code) {
        if (code != 0) {
            UiHelper.showToast("初始化失败，错误码：" + code);
        }
    }

    public void startListening() {
        listening = true;
        silenceCount = 0;
        if (recognizer != null) {
            // Cancelling first drops any session still running before the new one starts; without
            // a recognizer, only the flag and the timer change.
            recognizer.cancel();
            recognizer.startListening(recognizerListener);
        }

        silenceTimer.start();
    }

    public void stopListening() {
        listening = false;
        if (recognizer != null) {
            recognizer.stopListening();
        }

        if (callback != null) {
            callback.onStop();
        }

        silenceTimer.cancel();
    }

    public interface SpeechCallback {
        void onSpeechStart();
        void onSpeechEnd();
        void onVolumeChanged(int volume);
        void onResult(String text);
        void onSpeechError(SpeechError error);
        void onStop();
    }
}
