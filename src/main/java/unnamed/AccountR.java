/*
 * Gives the account screens' spinner and list resources their own holder class, grouped as
 * drawable, id and layout in the same way as R. Each constant takes its value from unnamed.R, so
 * it matches the id that R holds.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AccountR {
    /**
     * Blue and gray variants of the spinner background shape and of its arrow.
     */
    public static final class drawable {
        public static final int shape_spinner_bg_blue = unnamed.R.drawable.shape_spinner_bg_blue;
        public static final int shape_spinner_bg_gray = unnamed.R.drawable.shape_spinner_bg_gray;
        public static final int spinner_arrow_blue = unnamed.R.drawable.spinner_arrow_blue;
        public static final int spinner_arrow_gray = unnamed.R.drawable.spinner_arrow_gray;
    }
    /**
     * View ids used by the spinner and its list rows, such as the recycler view, keyword text and
     * delete icon.
     */
    public static final class id {
        public static final int container = unnamed.R.id.container;
        public static final int container_delete = unnamed.R.id.container_delete;
        public static final int divider = unnamed.R.id.divider;
        public static final int icon_arrow = unnamed.R.id.icon_arrow;
        public static final int icon_delete = unnamed.R.id.icon_delete;
        public static final int recycler_view = unnamed.R.id.recycler_view;
        public static final int text_keyword = unnamed.R.id.text_keyword;
        public static final int textview = unnamed.R.id.textview;
    }
    /**
     * Layouts for the spinner popup dialog, the position spinner view and a normal list row.
     */
    public static final class layout {
        public static final int dialog_spinner_popup = unnamed.R.layout.dialog_spinner_popup;
        public static final int view_position_spinner = unnamed.R.layout.view_position_spinner;
        public static final int view_spinner_list_item_normal = unnamed.R.layout.view_spinner_list_item_normal;
    }
}
