package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class CommonResources {
    public static final class Colors {
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    public static final class style {
        public static final int Fb_Dialog = unnamed.R.style.Fb_Dialog;
    }
}
