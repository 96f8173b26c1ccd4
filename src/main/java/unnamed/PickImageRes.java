package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class PickImageRes {
    public static final class id {
        public static final int empty_view = unnamed.R.id.empty_view;
        public static final int indicator = unnamed.R.id.indicator;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int view_pager = unnamed.R.id.view_pager;
    }
}
