/*
 * One row of the capacity list: a keypoint title and two discrete progress bars, one for the
 * previous capacity and one for the current. An arrow image and a toggle image take their level
 * from the collapsed flag. ButterKnife binds the views right after inflation, and applyTheme
 * recolors the title and reloads both images.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import unnamed.Themable;
import unnamed.KeypointTextHelper;

public class CapacityListItem extends FbLinearLayout implements Themable {
    @BindView
    TextView textTitle;
    @BindView
    CapacityProgress progressOld;
    @BindView
    CapacityProgress progressNew;
    @BindView
    ImageView imageToggle;
    @BindView
    ImageView imageArrow;

    public CapacityListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.exercise_view_capacity_list_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Both images get level 0 when isCollapsed is true and 1 otherwise, so their drawables pick
     * their look by level.
     */
    public void bindReport(ExerciseKeypointReport report,
                           boolean isCollapsed, boolean isFirst, boolean isLast) {
        int flagState = isCollapsed ? 0 : 1;

        // The title gets its prefix treatment when the keypoint is optional.
        KeypointTextHelper.setTextWithPrefix(getContext(), textTitle, report.getName(), report.isOptional());

        progressOld.setProgress(report.getOldCapacity());
        progressNew.setProgress(report.getCapacity());

        imageArrow.setImageLevel(flagState);
        imageToggle.setImageLevel(flagState);
    }

    /**
     * Drives only the old-capacity bar's animation step; the current-capacity bar keeps the value
     * set in bindReport.
     */
    public void setProgress(int oldProgress) {
        progressOld.setAnimationStep(oldProgress);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(textTitle, R.color.text_c1);
        getThemePlugin().applyImageResource(imageArrow, R.drawable.ic_exercise_report_capacity_arrow);
        getThemePlugin().applyImageResource(imageToggle, R.drawable.ic_exercise_report_capacity_toggle);
    }
}
