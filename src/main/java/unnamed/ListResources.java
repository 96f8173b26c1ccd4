package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class ListResources {
    public static final class id {
        public static final int hint = unnamed.R.id.hint;
    }
}
