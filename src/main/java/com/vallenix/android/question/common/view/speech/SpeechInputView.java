/*
 * Composite speech-input view that inflates a button, a status line and a sound wave, and
 * implements PlayerControl so a SpeechPresenter can drive it. The presenter owns click handling
 * and the recorder. It calls setPlaying to switch the icon, text and wave, setProgress to feed
 * volume to the wave, and setSource to pass recognized text on to the SpeechListener.
 */
package com.vallenix.android.question.common.view.speech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.SoundWave;

import unnamed.PlayerControl;
import unnamed.R;

public class SpeechInputView extends FbLinearLayout implements PlayerControl {

    private ImageView speechButton;
    private TextView statusText;
    private SoundWave soundWave;

    private SpeechListener speechListener;
    private SpeechPresenter presenter;

    public SpeechInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SpeechInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SpeechInputView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_speech_input_view, this, true);
        speechButton = findViewById(R.id.speech_input_btn);
        statusText = findViewById(R.id.speech_input_status);
        soundWave = findViewById(R.id.speech_input_wave);
        // The presenter is created last because its constructor calls getPlayView() to attach the
        // click listener, so speechButton must already be found; for a non-FragmentActivity
        // context presenter stays null and no click listener is attached here.
        if (context instanceof FragmentActivity) {
            presenter = new SpeechPresenter((FragmentActivity) getContext(), this);
        }
    }

    public void setSpeechListener(SpeechListener listener) {
        this.speechListener = listener;
    }

    /**
     * No-op when presenter is null; otherwise stops the recorder and resets the UI through
     * setPlaying(false).
     */
    public void stopInput() {
        if (presenter != null) {
            presenter.stopRecording();
        }
    }

    @Override
    public View getPlayView() {
        return speechButton;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // true shows the finish icon, the in-progress text and the wave; false restores the start
        // icon and prompt and removes the wave from layout with GONE.
        speechButton.setImageResource(isPlaying ? R.drawable.question_speech_input_finish : R.drawable.question_speech_input_start);
        statusText.setText(isPlaying ? "语音输入中" : "点击按钮，输入语音");
        soundWave.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgress(int progress) {
        soundWave.setAmplitudeLevel(progress);
    }

    @Override
    public void setSource(String source) {
        // Recognized text is dropped when no listener has been set.
        if (null != speechListener) {
            speechListener.onText(source);
        }
    }

    public interface SpeechListener {
        void onText(String source);
    }
}
