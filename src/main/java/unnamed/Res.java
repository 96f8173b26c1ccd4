/*
 * Gives R's ids a second class name for one seek bar styleable, four colors and a set of
 * option-button drawables, with each field copying the R field of the same name.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class Res {
    /**
     * AppCompatSeekBar is R's own styleable array, shared rather than copied. The four int fields
     * are indices into the TypedArray read with that array, so they only mean something together
     * with it.
     */
    public static final class Styleable {
        public static final int[] AppCompatSeekBar = unnamed.R.styleable.AppCompatSeekBar;
        public static final int AppCompatSeekBar_android_thumb = unnamed.R.styleable.AppCompatSeekBar_android_thumb;
        public static final int AppCompatSeekBar_tickMark = unnamed.R.styleable.AppCompatSeekBar_tickMark;
        public static final int AppCompatSeekBar_tickMarkTint = unnamed.R.styleable.AppCompatSeekBar_tickMarkTint;
        public static final int AppCompatSeekBar_tickMarkTintMode = unnamed.R.styleable.AppCompatSeekBar_tickMarkTintMode;
    }
    /**
     * These are plain color resource ids, and turning them into color values needs Resources or a
     * Context. Each nested class is initialized on its own first use. If an R field is a
     * compile-time constant, its value is inlined wherever the alias is read.
     */
    public static final class color {
        public static final int blue_default = unnamed.R.color.blue_default;
        public static final int text_gray_light = unnamed.R.color.text_gray_light;
        public static final int text_option_btn_excluded = unnamed.R.color.text_option_btn_excluded;
        public static final int white_default = unnamed.R.color.white_default;
    }
    /**
     * The names follow option_btn_<kind>_<state>. The kinds single, multi, true and false each
     * have normal, checked, disable, disable_checked and excluded, multi also has half and wrong,
     * and option_btn_wrong stands alone, 23 ids in all.
     */
    public static final class drawable {
        public static final int option_btn_false_checked = unnamed.R.drawable.option_btn_false_checked;
        public static final int option_btn_false_disable = unnamed.R.drawable.option_btn_false_disable;
        public static final int option_btn_false_disable_checked = unnamed.R.drawable.option_btn_false_disable_checked;
        public static final int option_btn_false_excluded = unnamed.R.drawable.option_btn_false_excluded;
        public static final int option_btn_false_normal = unnamed.R.drawable.option_btn_false_normal;
        public static final int option_btn_multi_checked = unnamed.R.drawable.option_btn_multi_checked;
        public static final int option_btn_multi_disable = unnamed.R.drawable.option_btn_multi_disable;
        public static final int option_btn_multi_disable_checked = unnamed.R.drawable.option_btn_multi_disable_checked;
        public static final int option_btn_multi_excluded = unnamed.R.drawable.option_btn_multi_excluded;
        /**
         * half and wrong exist only for the multi kind, so a lookup built from kind and state must
         * not assume every kind has them.
         */
        public static final int option_btn_multi_half = unnamed.R.drawable.option_btn_multi_half;
        public static final int option_btn_multi_normal = unnamed.R.drawable.option_btn_multi_normal;
        public static final int option_btn_multi_wrong = unnamed.R.drawable.option_btn_multi_wrong;
        public static final int option_btn_single_checked = unnamed.R.drawable.option_btn_single_checked;
        public static final int option_btn_single_disable = unnamed.R.drawable.option_btn_single_disable;
        public static final int option_btn_single_disable_checked = unnamed.R.drawable.option_btn_single_disable_checked;
        public static final int option_btn_single_excluded = unnamed.R.drawable.option_btn_single_excluded;
        public static final int option_btn_single_normal = unnamed.R.drawable.option_btn_single_normal;
        public static final int option_btn_true_checked = unnamed.R.drawable.option_btn_true_checked;
        public static final int option_btn_true_disable = unnamed.R.drawable.option_btn_true_disable;
        public static final int option_btn_true_disable_checked = unnamed.R.drawable.option_btn_true_disable_checked;
        public static final int option_btn_true_excluded = unnamed.R.drawable.option_btn_true_excluded;
        public static final int option_btn_true_normal = unnamed.R.drawable.option_btn_true_normal;
        /**
         * This is the only drawable here whose name has no kind segment.
         */
        public static final int option_btn_wrong = unnamed.R.drawable.option_btn_wrong;
    }
}
