/*
 * Shows an answer string in a single text view. init inflates the panel layout and binds
 * myAnswerView, which showAnswer then writes to.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;

public class EssayMyAnswerPanel extends FbLinearLayout {
    @BindView
    TextView myAnswerView;

    public EssayMyAnswerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayMyAnswerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMyAnswerPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_my_answer_panel, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The text is shown as given; nothing here trims it or applies a limit.
     */
    public void showAnswer(String answer) {
        myAnswerView.setText(answer);
    }
}
