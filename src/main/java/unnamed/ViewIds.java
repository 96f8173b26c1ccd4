/*
 * Copies each view id from the app's R.id into a constant of the same name, so code can refer to
 * these ids through this class. Every field is static final and read from R.id when the class
 * initializes, so the values always match R. Removing an id from a layout breaks compilation here,
 * before any lookup by that id can fail at run time.
 */
package unnamed;

/** The app's R.id under another name: each field is the R field of the same name. */
public final class ViewIds {
    /**
     * Fields are kept in alphabetical order of their names; a new id belongs at its place in that
     * order.
     */
    public static final int back = unnamed.R.id.back;
    public static final int cancel = unnamed.R.id.cancel;
    public static final int close = unnamed.R.id.close;
    public static final int close_faq = unnamed.R.id.close_faq;
    public static final int content = unnamed.R.id.content;
    public static final int content_container = unnamed.R.id.content_container;
    public static final int coupon_container = unnamed.R.id.coupon_container;
    public static final int faq = unnamed.R.id.faq;
    public static final int faq_container = unnamed.R.id.faq_container;
    public static final int faq_pop = unnamed.R.id.faq_pop;
    public static final int faq_text = unnamed.R.id.faq_text;
    public static final int foot_icon = unnamed.R.id.foot_icon;
    public static final int head_icon = unnamed.R.id.head_icon;
    /**
     * The numbered ids come in three sets of three (icon, progress and text, each 1 to 3); text
     * without a suffix is a separate id.
     */
    public static final int icon_1 = unnamed.R.id.icon_1;
    public static final int icon_2 = unnamed.R.id.icon_2;
    public static final int icon_3 = unnamed.R.id.icon_3;
    public static final int image = unnamed.R.id.image;
    public static final int indicator_view_pager = unnamed.R.id.indicator_view_pager;
    public static final int item_group = unnamed.R.id.item_group;
    public static final int item_name = unnamed.R.id.item_name;
    public static final int item_price = unnamed.R.id.item_price;
    public static final int item_set_group = unnamed.R.id.item_set_group;
    public static final int loading = unnamed.R.id.loading;
    public static final int message = unnamed.R.id.message;
    public static final int ok = unnamed.R.id.ok;
    public static final int pay = unnamed.R.id.pay;
    public static final int progress_1 = unnamed.R.id.progress_1;
    public static final int progress_2 = unnamed.R.id.progress_2;
    public static final int progress_3 = unnamed.R.id.progress_3;
    public static final int recyclerview = unnamed.R.id.recyclerview;
    public static final int share_bling = unnamed.R.id.share_bling;
    public static final int text = unnamed.R.id.text;
    public static final int text_1 = unnamed.R.id.text_1;
    public static final int text_2 = unnamed.R.id.text_2;
    public static final int text_3 = unnamed.R.id.text_3;
    public static final int title = unnamed.R.id.title;
    public static final int title_left = unnamed.R.id.title_left;
    public static final int title_right = unnamed.R.id.title_right;
    public static final int view_pager = unnamed.R.id.view_pager;
}
