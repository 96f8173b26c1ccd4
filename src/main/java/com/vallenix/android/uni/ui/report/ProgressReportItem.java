/*
 * List row showing a progress report. It displays the question count with its digits coloured, a
 * bar drawn by QuestionCountProgress, an answered-versus-total line and a rounded accuracy
 * percentage. init inflates the layout, injects the child views, sets vertical orientation and
 * applies fixed padding. bindReport then fills all four child views from one ProgressReport and
 * the total size.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.sikao.ProgressReport;
import com.live.puzzle.R;

import unnamed.SpanUtils2;
import unnamed.UiHelper;

public class ProgressReportItem extends FbLinearLayout {
    /**
     * The padding values are converted from dp once, when the class is initialised, and shared by
     * every row.
     */
    private static final int horizontalPadding = UiHelper.dpToPx(15);
    private static final int verticalPadding = UiHelper.dpToPx(8);

    @ViewId(R.id.question_count_view)
    private TextView questionView;

    @ViewId(R.id.answer_count_view)
    private TextView countView;

    @ViewId(R.id.progress_view)
    private QuestionCountProgress progressView;

    @ViewId(R.id.accuracy_view)
    private TextView accuracyView;

    public ProgressReportItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressReportItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressReportItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // The layout is attached to this view before injection so that the four @ViewId fields
        // find their views.
        inflater.inflate(2131493975, this, true);
        Injector.inject(this, this);

        setOrientation(LinearLayout.VERTICAL);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    public void bindReport(int totalSize, final ProgressReport report) {
        // The coloured range starts at character 3 and spans the count's digits. For example, a
        // count of 250 colours characters 3 to 6 of the formatted string.
        String totalString = getContext().getString(2131756455, report.getCount());
        int totalLength = String.valueOf(report.getCount()).length();
        questionView.setText(SpanUtils2.createColoredRange(getContext(), totalString,
                R.color.text_emph, 3, 3 + totalLength));

        // The bar's length is answered count over totalSize, so the same totalSize must be passed
        // here and in the count text for the two to match.
        progressView.setReport(totalSize, report);

        countView.setText(getContext().getString(2131756454, report.getAnswerCount(), totalSize));

        // Accuracy is correct over answered, scaled to percent and rounded. For example, 18
        // correct of 24 answered gives 0.75, which becomes 75.
        int accuracy = Math.round(((float) report.getCorrectCount() / report.getAnswerCount()) * 100);
        accuracyView.setText(getContext().getString(2131756448, accuracy));
    }
}
