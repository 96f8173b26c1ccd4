package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class BaseResources {
    public static final class ColorRes {
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
}
