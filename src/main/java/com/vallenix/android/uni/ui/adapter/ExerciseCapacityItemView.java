/*
 * Renders one row of a keypoint report tree: a title styled by tree depth, a summary line of
 * counts, accuracy and time, and a tree-level indicator. init inflates the layout and injects the
 * annotated views, bindReport fills them and then runs theming, and applyTheme sets text and
 * background colors through the shared theme plugin. bindReport must run after init because it
 * uses the injected fields.
 */
package com.vallenix.android.uni.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;
import com.vallenix.android.uni.ui.treeview.TreeLevelIndicator;
import com.live.puzzle.R;

import unnamed.DateUtils2;
import unnamed.KeypointTextHelper;
import unnamed.Themable;
import unnamed.ThemeHelper;

public class ExerciseCapacityItemView extends FbLinearLayout implements Themable {
    @ViewId(R.id.text_desc)
    private TextView textDesc;
    @ViewId(R.id.text_title)
    private TextView textTitle;
    @ViewId(R.id.indicator)
    private TreeLevelIndicator indicator;

    public ExerciseCapacityItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_exercise_capacity_item, this);
        Injector.inject(this, this);
        setId(R.id.exercise_capacity_item_view);
    }

    /**
     * level 0 is the top of the tree; hasLevel tells the indicator whether this row sits below
     * that top level.
     */
    public void bindReport(ExerciseKeypointReport report, int level, boolean leaf, boolean expanded, boolean lastChild) {
        //title
        KeypointTextHelper.setTextWithPrefix(getContext(), textTitle, report.getName(), report.isOptional());
        boolean hasLevel = true;
        // Deeper rows get smaller regular text: level 2 or more uses 14, level 1 uses 15, and
        // level 0 or below uses bold 16 with hasLevel false.
        if (level > 1) {
            textTitle.setTextSize(14);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else if (level > 0) {
            textTitle.setTextSize(15);
            textTitle.setTypeface(Typeface.DEFAULT);
        } else {
            textTitle.setTextSize(16);
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
            hasLevel = false;
        }

        //desc
        getContext().getResources();
        // Placeholders kept for the count and ratio when the report is giant-only.
        String correctCountText = " - ";
        String correctRatioText = " - ";
        if (!report.isGiantOnly()) {
            correctCountText = String.valueOf(report.getCorrectCount());
            // Accuracy as a rounded whole percent; e.g. 7 correct of 9 gives 700 / 9 = 77.78,
            // rounded to 78, and the float cast stops the division from truncating before
            // rounding.
            correctRatioText = String.valueOf(Math.round((float) report.getCorrectCount() * 100 / report.getQuestionCount()));
        }
        String durationText = DateUtils2.formatDurationShort(report.getTime());
        // With subject children only the duration is shown; otherwise the line gives total
        // questions, correct count, accuracy followed by a literal percent sign from %%, and
        // duration.
        if (report.getSubjectCount() > 0) {
            textDesc.setText(String.format("用时%s", durationText));
        } else {
            textDesc.setText(String.format("共%d题，答对%s题，正确率%s%%，用时%s"
                    , report.getQuestionCount(), correctCountText, correctRatioText, durationText));
        }

        //indicator
        indicator.bindLevel(level, leaf, expanded, hasLevel, lastChild);
        // Theming runs at the end of every bind, after all text has been set.
        ThemeHelper.applyTheme(this);
    }

    /**
     * Title, description and the row background each take a color resource through the one
     * ThemePlugin instance.
     */
    @Override
    public void applyTheme() {
        ThemePlugin themePlugin = ThemePlugin.getInstance();
        themePlugin.applyTextColor(textTitle, R.color.text_017_s);
        themePlugin.applyTextColor(textDesc, R.color.text_010_s);
        themePlugin.applyBackgroundDrawable(this, R.color.bg_page);
    }
}
