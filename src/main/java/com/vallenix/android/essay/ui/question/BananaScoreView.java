/*
 * Shows a score from 0 to 1 as a row of five bananas, each standing for one fifth of the range.
 * init inflates the layout and keeps the five BananaView children, and setScore splits the score
 * among them.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;

/**
 * 香蕉分显示布局
 */
public class BananaScoreView extends FbLinearLayout {

    private BananaView banana1View;
    private BananaView banana2View;
    private BananaView banana3View;
    private BananaView banana4View;
    private BananaView banana5View;

    public BananaScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BananaScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BananaScoreView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(getLayoutId(), this, true);

        Injector.inject(this, this);

        banana1View = (BananaView) findViewById(AppResources3.id.banana1);
        banana2View = (BananaView) findViewById(AppResources3.id.banana2);
        banana3View = (BananaView) findViewById(AppResources3.id.banana3);
        banana4View = (BananaView) findViewById(AppResources3.id.banana4);
        banana5View = (BananaView) findViewById(AppResources3.id.banana5);
    }

    /**
     * The score is clamped to 0..1, then banana k (0 to 4) gets (score - 0.2k) / 0.2, which
     * BananaView clamps again. For 0.5 the ratios are 2.5, 1.5, 0.5, -0.5 and -1.5, shown as two
     * full bananas, one half banana and two empty ones.
     */
    public void setScore(double score) {
        if (score < 0) {
            score = 0;
        } else if (score > 1) {
            score = 1;
        }

        banana1View.setFillRatio((score - 0) / 0.2);
        banana2View.setFillRatio((score - 0.2) / 0.2);
        banana3View.setFillRatio((score - 0.4) / 0.2);
        banana4View.setFillRatio((score - 0.6) / 0.2);
        banana5View.setFillRatio((score - 0.8) / 0.2);
    }

    /**
     * A subclass returning another layout must still provide banana1 to banana5 as BananaView, or
     * the casts in init fail.
     */
    protected int getLayoutId() {
        return AppResources3.layout.view_banana_score;
    }
}
