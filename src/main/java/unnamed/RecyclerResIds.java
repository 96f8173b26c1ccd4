package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class RecyclerResIds {
    public static final class id {
        public static final int list_view = unnamed.R.id.list_view;
    }
}
