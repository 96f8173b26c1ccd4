package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class PagingR {
    public static final class drawable {
        public static final int list_empty = unnamed.R.drawable.list_empty;
    }
    public static final class id {
        public static final int paging_no_more_hint = unnamed.R.id.paging_no_more_hint;
        public static final int paging_progress_bar = unnamed.R.id.paging_progress_bar;
    }
    public static final class layout {
        public static final int paging_load_more_list_item = unnamed.R.layout.paging_load_more_list_item;
    }
    public static final class string {
        public static final int click_retry_network_request = unnamed.R.string.click_retry_network_request;
        public static final int no_more_content = unnamed.R.string.no_more_content;
    }
}
