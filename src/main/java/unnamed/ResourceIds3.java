/*
 * Gives R's ids a second class name for one color and the UbbViewNew styleable with its six index
 * fields, each holding the R field of the same name.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class ResourceIds3 {
    public static final class color {
        public static final int ubb_text_default = unnamed.R.color.ubb_text_default;
    }
    public static final class styleable {
        /**
         * The array is R's own, shared and not copied; each int field below is an index into the
         * TypedArray obtained with it.
         */
        public static final int[] UbbViewNew = unnamed.R.styleable.UbbViewNew;
        public static final int UbbViewNew_ubb_indentNum = unnamed.R.styleable.UbbViewNew_ubb_indentNum;
        public static final int UbbViewNew_ubb_lineSpace = unnamed.R.styleable.UbbViewNew_ubb_lineSpace;
        public static final int UbbViewNew_ubb_paragraphSpace = unnamed.R.styleable.UbbViewNew_ubb_paragraphSpace;
        public static final int UbbViewNew_ubb_selectable = unnamed.R.styleable.UbbViewNew_ubb_selectable;
        public static final int UbbViewNew_ubb_textColor = unnamed.R.styleable.UbbViewNew_ubb_textColor;
        public static final int UbbViewNew_ubb_textSize = unnamed.R.styleable.UbbViewNew_ubb_textSize;
    }
}
