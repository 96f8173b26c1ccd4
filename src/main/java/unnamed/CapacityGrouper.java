package unnamed;

import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import java.util.ArrayList;
import java.util.List;

/**
 * For each top-level keypoint report, collects the nodes of its tree whose capacity rose
 * (expanded groups) and those whose capacity fell (collapsed groups). Each top-level report gives
 * at most one group per list; within a group a parent comes before its descendants.
 */
public class CapacityGrouper {
    private final ExerciseKeypointReport[] reports;
    private final List<List<ExerciseKeypointReport>> expandedGroups = new ArrayList<>();
    private final List<List<ExerciseKeypointReport>> collapsedGroups = new ArrayList<>();

    public CapacityGrouper(ExerciseKeypointReport[] reports) {
        this.reports = reports;
    }

    /** Builds the groups from scratch and returns this. */
    public CapacityGrouper group() {
        expandedGroups.clear();
        collapsedGroups.clear();
        if (reports == null) {
            return this;
        }
        for (ExerciseKeypointReport report : reports) {
            List<ExerciseKeypointReport> risen = new ArrayList<>();
            List<ExerciseKeypointReport> fallen = new ArrayList<>();
            collect(report, risen, fallen);
            if (!risen.isEmpty()) {
                expandedGroups.add(risen);
            }
            if (!fallen.isEmpty()) {
                collapsedGroups.add(fallen);
            }
        }
        return this;
    }

    public List<List<ExerciseKeypointReport>> getExpandedGroups() {
        return expandedGroups;
    }

    public List<List<ExerciseKeypointReport>> getCollapsedGroups() {
        return collapsedGroups;
    }

    private void collect(ExerciseKeypointReport report, List<ExerciseKeypointReport> risen,
                         List<ExerciseKeypointReport> fallen) {
        if (report == null) {
            return;
        }
        // Equal capacity goes into neither list.
        if (report.getCapacity() > report.getOldCapacity()) {
            risen.add(report);
        } else if (report.getCapacity() < report.getOldCapacity()) {
            fallen.add(report);
        }
        ExerciseKeypointReport[] children = report.getChildren();
        if (children != null) {
            for (ExerciseKeypointReport child : children) {
                collect(child, risen, fallen);
            }
        }
    }
}
