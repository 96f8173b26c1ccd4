/*
 * Gives R's resource ids a second class name, grouped by resource type into id, layout and
 * styleable, with each field holding the value of the R field of the same name.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class R2 {
    public static final class id {
        public static final int content_view = unnamed.R.id.content_view;
        public static final int expand_view = unnamed.R.id.expand_view;
    }
    public static final class layout {
        public static final int moment_post_expandable_text = unnamed.R.layout.moment_post_expandable_text;
    }
    public static final class styleable {
        /**
         * The array is R's own array object and is shared, not copied; the four int fields below
         * are indices into the TypedArray obtained with this array.
         */
        public static final int[] AbstractExpandableTextView = unnamed.R.styleable.AbstractExpandableTextView;
        public static final int AbstractExpandableTextView_ellipsizeText = unnamed.R.styleable.AbstractExpandableTextView_ellipsizeText;
        public static final int AbstractExpandableTextView_lineSpace = unnamed.R.styleable.AbstractExpandableTextView_lineSpace;
        public static final int AbstractExpandableTextView_maxlines = unnamed.R.styleable.AbstractExpandableTextView_maxlines;
        public static final int AbstractExpandableTextView_textSize = unnamed.R.styleable.AbstractExpandableTextView_textSize;
    }
}
