package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResourceIds {
    public static final class DrawableIds {
        public static final int shape_list_divider = unnamed.R.drawable.shape_list_divider;
    }
    public static final class StyleIds {
        public static final int Dialog_Transparent = unnamed.R.style.Dialog_Transparent;
    }
    public static final class styleable {
        public static final int[] FitRatioImageView = unnamed.R.styleable.FitRatioImageView;
        public static final int FitRatioImageView_fitType = unnamed.R.styleable.FitRatioImageView_fitType;
        public static final int FitRatioImageView_imageRatio = unnamed.R.styleable.FitRatioImageView_imageRatio;
    }
}
