/*
 * Vertical list of CapacityListItem rows built from keypoint reports. setReports groups the
 * reports with CapacityGrouper, rebuilds the children section by section, and reports whether
 * anything was listed. setProgress then pushes an animation step to every row.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import java.util.List;

import unnamed.CapacityGrouper;
import unnamed.CollectionUtils2;

public class CapacityListView extends FbLinearLayout {

    public CapacityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Children are removed before the emptiness check, so a false return leaves the list empty
     * rather than showing stale rows; the caller uses the return value to hide the list.
     */
    public boolean setReports(ExerciseKeypointReport[] keypoints) {
        CapacityGrouper capacityGrouper = new CapacityGrouper(keypoints).group();
        removeAllViews();
        List<List<ExerciseKeypointReport>> expandedSections = capacityGrouper.getExpandedGroups();
        List<List<ExerciseKeypointReport>> collapsedSections = capacityGrouper.getCollapsedGroups();
        if (CollectionUtils2.isEmpty(expandedSections) && CollectionUtils2.isEmpty(collapsedSections)) {
            return false;
        }
        // Groups from getExpandedGroups come first, then those from getCollapsedGroups, each group
        // flattened into consecutive rows.
        addSection(expandedSections, true);
        addSection(collapsedSections, false);
        return true;
    }

    /**
     * Children that are not rows are skipped; each row forwards the step to its old-capacity bar.
     */
    public void setProgress(int oldProgress) {
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof CapacityListItem) {
                ((CapacityListItem)view).setProgress(oldProgress);
            }
        }
    }

    /**
     * isFirst and isLast mark a row's place within its own group: for groups [a, b] and [c], a is
     * first, b is last, and c is both.
     */
    private void addSection(List<List<ExerciseKeypointReport>> sections, boolean isCollapsed) {
        for (int i = 0; i < sections.size(); i++) {
            List<ExerciseKeypointReport> section = sections.get(i);
            for (int j = 0; j < section.size(); j++) {
                ExerciseKeypointReport report = section.get(j);
                boolean isFirst = j == 0;
                boolean isLast = j == section.size() - 1;
                addItem(report, isCollapsed, isFirst, isLast);
            }
        }
    }

    /**
     * Rows fill the width and wrap their height; each row is attached before it is bound.
     */
    private void addItem(ExerciseKeypointReport report, boolean isCollapsed, boolean isFirst, boolean isLast) {
        LinearLayout.LayoutParams itemLayout =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CapacityListItem item = new CapacityListItem(getContext());
        addView(item, itemLayout);
        item.bindReport(report, isCollapsed, isFirst, isLast);
    }
}
