package com.vallenix.android.essay.feature.exercise.voice;

public class EssayVoiceView {
}
