/*
 * Maps a step type string to its content layout and inflates it against a container without
 * attaching it, so callers add the view themselves. Five type strings are recognized, and any
 * other type returns null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.training_camp.summary.CampReportStep;

public class CampStepViews {
    /**
     * Passes the item's own type string to the type-based lookup.
     */
    static View inflateItem(CampReportStep.BaseStepItem item, ViewGroup container) {
        return inflateByType(item.getType(), container);
    }

    /**
     * The container supplies only layout params because attach is false. A null type throws
     * NullPointerException from the String switch, and unmatched types fall through to null.
     */
    static View inflateByType(String type, ViewGroup container) {
        switch (type) {
            case "extend":
                return LayoutInflater.from(container.getContext())
                        .inflate(R.layout.camp_summary_consolidation, container, false);
            case "video":
                return LayoutInflater.from(container.getContext())
                        .inflate(R.layout.camp_summary_video, container, false);
            case "news":
                return LayoutInflater.from(container.getContext())
                        .inflate(R.layout.camp_summary_extend, container, false);
            case "report":
                return LayoutInflater.from(container.getContext())
                        .inflate(R.layout.camp_summary_exercise, container, false);
            case "teacher":
                return LayoutInflater.from(container.getContext())
                        .inflate(R.layout.camp_summary_review, container, false);
        }
        return null;
    }
}
