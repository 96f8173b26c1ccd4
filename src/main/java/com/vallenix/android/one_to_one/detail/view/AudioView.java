/*
 * Wraps an FbAudioView in an FbLinearLayout. init inflates the o2o_audio_view layout into this
 * view, then binds audioView through AudioView_ViewBinding, and setAudioInfo passes audio data
 * straight through to the inner view.
 */
package com.vallenix.android.one_to_one.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

public class AudioView extends FbLinearLayout {
    @BindView
    FbAudioView audioView;

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflation comes before ButterKnife.bind because the binding looks up audio_view among
        // this view's children; binding first would find nothing.
        inflater.inflate(R.layout.o2o_audio_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Needs init to have run, since audioView is null until ButterKnife.bind assigns it.
     */
    public void setAudioInfo(FbAudioView.AudioInfo info) {
        audioView.setAudioInfo(info);
    }
}
