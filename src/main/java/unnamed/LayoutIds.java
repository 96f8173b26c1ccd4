/*
 * Lets code refer to these layouts through LayoutIds instead of R.layout. Each constant is read
 * from R.layout, so it always matches the id that R assigns, and inflating either name gives the
 * same layout.
 */
package unnamed;

/** The app's R.layout under another name: each field is the R field of the same name. */
public final class LayoutIds {
    /**
     * The camp_* ids come first, and the subscribed-subject and candidate item views follow.
     */
    public static final int camp_image_item = unnamed.R.layout.camp_image_item;
    public static final int camp_product_item = unnamed.R.layout.camp_product_item;
    public static final int camp_product_items_view = unnamed.R.layout.camp_product_items_view;
    public static final int camp_task_indicator_item = unnamed.R.layout.camp_task_indicator_item;
    public static final int camp_task_page = unnamed.R.layout.camp_task_page;
    public static final int item_view_subscribed_subject = unnamed.R.layout.item_view_subscribed_subject;
    public static final int view_item_candidate_courseset = unnamed.R.layout.view_item_candidate_courseset;
    public static final int view_item_candidate_quiz = unnamed.R.layout.view_item_candidate_quiz;
    public static final int view_item_candidate_subject = unnamed.R.layout.view_item_candidate_subject;
}
