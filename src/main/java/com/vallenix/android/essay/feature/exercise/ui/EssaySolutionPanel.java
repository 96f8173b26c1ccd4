/*
 * Shows a question's reference answer in an expandable card. setSolution looks up the accessory
 * keyed "reference". Only when it exists with non-empty content does it render that content in a
 * new UBB view and place it in the card under a fixed title; otherwise the card is left as it was.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.SolutionAccessory;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;

import unnamed.UbbImageListener;
import unnamed.AppResources3;
import unnamed.StringUtils2;

/**
 * 参考答案模块
 */
public class EssaySolutionPanel extends FbLinearLayout {

    @BindView
    ExpandableCardView solutionCardView;

    public EssaySolutionPanel(Context context) {
        super(context);
    }

    public EssaySolutionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssaySolutionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.essay_solution_panel, this, true);
        ButterKnife.bind(this);
    }

    /**
     * solution must not be null; each call that finds content builds a fresh UbbView and sets it
     * as the card's content.
     */
    public void setSolution(QuestionSolution solution) {
        SolutionAccessory accessory = solution.getSolutionAccessory("reference");
        if (accessory != null && !StringUtils2.isEmpty(accessory.getContent())) {
            UbbView ubbView = new UbbView(getContext());
            // Images in the reference content go through a UbbImageListener.
            ubbView.setImageProcessor(new UbbImageListener());
            ubbView.setUbb(accessory.getContent());
            solutionCardView.setTitle("参考答案");
            solutionCardView.setContent(ubbView);
        }
    }
}
