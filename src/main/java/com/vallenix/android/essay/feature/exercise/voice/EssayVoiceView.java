/*
 * Keeps one recording flag that drives the button icon, the prompt text and the wave's visibility
 * through showState, and changes it only in startRecording and stopRecording. The view never
 * starts recording by itself: a tap while idle only calls onRecordStart, and the host must call
 * startRecording back. A tap while recording stops at once and then calls onRecordStop.
 */
package com.vallenix.android.essay.feature.exercise.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.SoundWave;

import unnamed.R;

/**
 * Voice input panel of the essay answer: one button that starts and stops recording, a prompt
 * and a sound wave following the input volume. Tapping the button asks the listener to start
 * (which calls startRecording once recording may begin) or stops the recording.
 */
public class EssayVoiceView extends FbLinearLayout {

    public interface VoiceListener {
        void onRecordStart();

        void onRecordStop();
    }

    private ImageView recordButton;
    private TextView statusText;
    private SoundWave soundWave;
    private VoiceListener voiceListener;
    /**
     * False until startRecording is called; while it is false, volume updates are dropped.
     */
    private boolean recording;

    public EssayVoiceView(Context context) {
        super(context);
    }

    public EssayVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_speech_input_view, this, true);
        recordButton = findViewById(R.id.speech_input_btn);
        statusText = findViewById(R.id.speech_input_status);
        soundWave = findViewById(R.id.speech_input_wave);
        recordButton.setOnClickListener(v -> onRecordClick());
        // Runs after the three lookups because showState uses all of them, so the idle look is
        // shown from the start.
        showState();
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * With no listener set, a tap while idle does nothing, but a tap while recording still stops
     * the recording.
     */
    private void onRecordClick() {
        if (recording) {
            stopRecording();
            if (voiceListener != null) {
                voiceListener.onRecordStop();
            }
        } else if (voiceListener != null) {
            voiceListener.onRecordStart();
        }
    }

    public void startRecording() {
        recording = true;
        showState();
    }

    public void stopRecording() {
        recording = false;
        showState();
    }

    /**
     * The value goes to the wave unchanged; calls made outside a recording are dropped, so the
     * hidden wave is not moved.
     */
    public void updateVolume(int volume) {
        if (recording) {
            soundWave.setAmplitudeLevel(volume);
        }
    }

    private void showState() {
        recordButton.setImageResource(recording ? R.drawable.question_speech_input_finish : R.drawable.question_speech_input_start);
        statusText.setText(recording ? "语音输入中" : "点击按钮，输入语音");
        soundWave.setVisibility(recording ? View.VISIBLE : View.GONE);
    }
}
