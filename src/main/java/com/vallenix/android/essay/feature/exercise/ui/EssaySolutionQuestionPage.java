package com.vallenix.android.essay.feature.exercise.ui;

public class EssaySolutionQuestionPage {
}
