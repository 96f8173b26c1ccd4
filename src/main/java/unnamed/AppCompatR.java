/*
 * Gathers tooltip ids from the app's R, where the library's resources are merged: four offset
 * dimensions, the message view id, the tooltip layout and its animation style. Each field holds
 * the same int as the R field it names.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppCompatR {
    /**
     * Dimension ids, not pixels; resolve them through Resources before measuring.
     */
    public static final class dimen {
        public static final int tooltip_precise_anchor_extra_offset = unnamed.R.dimen.tooltip_precise_anchor_extra_offset;
        public static final int tooltip_precise_anchor_threshold = unnamed.R.dimen.tooltip_precise_anchor_threshold;
        public static final int tooltip_y_offset_non_touch = unnamed.R.dimen.tooltip_y_offset_non_touch;
        public static final int tooltip_y_offset_touch = unnamed.R.dimen.tooltip_y_offset_touch;
    }
    public static final class id {
        public static final int message = unnamed.R.id.message;
    }
    public static final class layout {
        public static final int abc_tooltip = unnamed.R.layout.abc_tooltip;
    }
    public static final class style {
        public static final int Animation_AppCompat_Tooltip = unnamed.R.style.Animation_AppCompat_Tooltip;
    }
}
