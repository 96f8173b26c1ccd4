package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class UiResources {
    public static final class color {
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
}
