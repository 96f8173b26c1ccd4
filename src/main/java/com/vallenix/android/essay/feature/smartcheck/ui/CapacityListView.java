/*
 * Builds a vertical list of CapacityListItem rows from keypoint reports, grouped by
 * KeypointReportGrouper into increased and decreased groups. updateReports rebuilds the children
 * and tells the caller whether anything was added. setProgress then steps the old-capacity
 * animation of every row.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseKeypointReport;

import java.util.Collection;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.KeypointReportGrouper;

public class CapacityListView extends FbLinearLayout {

    public CapacityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Returns false when both group lists are empty; the old rows are removed even then, so the
     * list is left empty.
     */
    public boolean updateReports(ExerciseKeypointReport[] reports) {
        KeypointReportGrouper grouper = new KeypointReportGrouper(reports).classify();
        removeAllViews();
        List<List<ExerciseKeypointReport>> increasedGroups = grouper.getIncreasedGroups();
        List<List<ExerciseKeypointReport>> decreasedGroups = grouper.getDecreasedGroups();
        if (CollectionUtils2.isEmpty((Collection) increasedGroups) && CollectionUtils2.isEmpty((Collection) decreasedGroups)) {
            return false;
        }
        // Increased groups are always added before decreased groups.
        addReportGroups(increasedGroups, true);
        addReportGroups(decreasedGroups, false);
        return true;
    }

    public void setProgress(int progress) {
        // Non-row children are skipped, so only CapacityListItem rows are stepped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child instanceof CapacityListItem) {
                ((CapacityListItem) child).setOldProgress(progress);
            }
        }
    }

    private void addReportGroups(List<List<ExerciseKeypointReport>> groups, boolean increased) {
        for (int i = 0; i < groups.size(); i++) {
            List<ExerciseKeypointReport> group = groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                ExerciseKeypointReport report = group.get(j);
                // first and last are counted within each group, so connector lines break between
                // groups.
                boolean first = j == 0;
                boolean last = j == (group.size() - 1);
                addReportItem(report, increased, first, last);
            }
        }
    }

    private void addReportItem(ExerciseKeypointReport report, boolean increased, boolean first, boolean last) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        CapacityListItem item = new CapacityListItem(getContext());
        addView(item, layoutParams);
        item.bind(report, increased, first, last);
    }
}
