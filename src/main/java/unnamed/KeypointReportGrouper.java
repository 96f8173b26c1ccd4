/*
 * Splits an array of keypoint report trees into groups of reports whose capacity rose or fell
 * against their old capacity. classify fills the two group lists, which stay empty until it runs.
 * Each top-level report adds at most one increased group and one decreased group. Such a group
 * holds that report and its descendants, parent before children, whose capacity moved in that
 * direction. Reports with unchanged capacity go into neither list.
 */
package unnamed;

import com.vallenix.android.essay.feature.smartcheck.data.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

public class KeypointReportGrouper {
    private final ExerciseKeypointReport[] reports;
    private final List<List<ExerciseKeypointReport>> increasedGroups;
    private final List<List<ExerciseKeypointReport>> decreasedGroups;

    public KeypointReportGrouper(ExerciseKeypointReport[] reports) {
        this.reports = reports;
        this.increasedGroups = new ArrayList<>();
        this.decreasedGroups = new ArrayList<>();
    }

    /**
     * Returns this, so construction, classification and reading the groups can be chained.
     */
    public KeypointReportGrouper classify() {
        classifyReports(reports);
        return this;
    }

    public List<List<ExerciseKeypointReport>> getIncreasedGroups() {
        return increasedGroups;
    }

    public List<List<ExerciseKeypointReport>> getDecreasedGroups() {
        return decreasedGroups;
    }

    private void classifyReports(ExerciseKeypointReport[] reports) {
        if (CollectionUtils2.isEmpty(reports)) {
            return;
        }
        for (ExerciseKeypointReport report : reports) {
            // Fresh lists for each top-level report keep each tree's reports in a group of their
            // own.
            List<ExerciseKeypointReport> increasedGroup = new ArrayList<>();
            List<ExerciseKeypointReport> decreasedGroup = new ArrayList<>();
            collectReport(report, increasedGroup, decreasedGroup);

            // Empty groups are dropped, so the number of groups can be smaller than the number of
            // reports.
            if (!CollectionUtils2.isEmpty(increasedGroup)) {
                increasedGroups.add(increasedGroup);
            }
            if (!CollectionUtils2.isEmpty(decreasedGroup)) {
                decreasedGroups.add(decreasedGroup);
            }
        }
    }

    private void collectReport(ExerciseKeypointReport report, List<ExerciseKeypointReport> increasedItems,
                               List<ExerciseKeypointReport> decreasedItems) {
        classifyCapacity(report, increasedItems, decreasedItems);

        // Recursion walks the whole subtree depth-first and adds to the same two lists, so a group
        // can hold reports from several levels.
        ExerciseKeypointReport[] children = report.getChildren();
        if (CollectionUtils2.isEmpty(children)) {
            return;
        }
        for (ExerciseKeypointReport child : children) {
            collectReport(child, increasedItems, decreasedItems);
        }
    }

    private void classifyCapacity(ExerciseKeypointReport report, List<ExerciseKeypointReport> increases,
                                  List<ExerciseKeypointReport> decreases) {
        // For example, capacity 3 with old capacity 2 goes to increases; equal values go to
        // neither list.
        if (report.getCapacity() > report.getOldCapacity()) {
            increases.add(report);
        } else if (report.getCapacity() < report.getOldCapacity()) {
            decreases.add(report);
        }
    }
}
