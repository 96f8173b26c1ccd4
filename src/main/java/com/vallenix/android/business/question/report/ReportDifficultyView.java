/*
 * Shows a difficulty number as text with one decimal place. init inflates the layout into this
 * view and then binds difficultyView through ButterKnife, which has to come after inflation
 * because the lookup searches the inflated children; setDifficulty only writes the formatted text.
 */
package com.vallenix.android.business.question.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import unnamed.R;

public class ReportDifficultyView extends FbRelativeLayout {
    @BindView
    TextView difficultyView;

    public ReportDifficultyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportDifficultyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportDifficultyView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.report_difficulty_view, this, true);
        ButterKnife.bind(this);
    }

    public void setDifficulty(double difficulty) {
        // FLOOR drops rather than rounds the second decimal: 3.78 shows "3.7" and 0.99 shows
        // "0.9".
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.FLOOR);
        difficultyView.setText(df.format(difficulty));
    }
}
