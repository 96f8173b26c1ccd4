package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class KeyPointR {
    public static final class id {
        public static final int paging_no_more_hint = unnamed.R.id.paging_no_more_hint;
    }
}
