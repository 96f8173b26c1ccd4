/*
 * Gives R's ids a second class name in the groups ColorIds, DrawableIds, LayoutIds and ViewIds,
 * plus the lowercase groups id, layout and string. Each field holds the R field of the same name,
 * so a use site can switch between groups that alias the same R entry without the value changing.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class ResourceIds2 {
    /**
     * Color resource ids, to be turned into colors through Resources or ContextCompat.
     */
    public static final class ColorIds {
        public static final int camp_red = unnamed.R.color.camp_red;
        public static final int camp_task_disable = unnamed.R.color.camp_task_disable;
        public static final int camp_task_title = unnamed.R.color.camp_task_title;
        public static final int fb_black = unnamed.R.color.fb_black;
        public static final int fb_smoke = unnamed.R.color.fb_smoke;
        public static final int fb_white = unnamed.R.color.fb_white;
    }
    /**
     * camp_task_bg_ comes in high, middle, low and disable, and camp_task_button_ comes in the
     * same four plus done. A lookup by level has to cover every variant listed here.
     */
    public static final class DrawableIds {
        public static final int camp_add_image = unnamed.R.drawable.camp_add_image;
        public static final int camp_task_bg_disable = unnamed.R.drawable.camp_task_bg_disable;
        public static final int camp_task_bg_high = unnamed.R.drawable.camp_task_bg_high;
        public static final int camp_task_bg_low = unnamed.R.drawable.camp_task_bg_low;
        public static final int camp_task_bg_middle = unnamed.R.drawable.camp_task_bg_middle;
        public static final int camp_task_button_disable = unnamed.R.drawable.camp_task_button_disable;
        public static final int camp_task_button_done = unnamed.R.drawable.camp_task_button_done;
        public static final int camp_task_button_high = unnamed.R.drawable.camp_task_button_high;
        public static final int camp_task_button_low = unnamed.R.drawable.camp_task_button_low;
        public static final int camp_task_button_middle = unnamed.R.drawable.camp_task_button_middle;
        public static final int camp_task_done = unnamed.R.drawable.camp_task_done;
        public static final int camp_task_faq = unnamed.R.drawable.camp_task_faq;
        public static final int camp_task_faq_disable = unnamed.R.drawable.camp_task_faq_disable;
        public static final int camp_task_foot_lock = unnamed.R.drawable.camp_task_foot_lock;
    }
    /**
     * Layouts to pass to LayoutInflater.inflate; the view ids below are looked up in the inflated
     * views with findViewById.
     */
    public static final class LayoutIds {
        public static final int camp_image_item = unnamed.R.layout.camp_image_item;
        public static final int camp_task_indicator_item = unnamed.R.layout.camp_task_indicator_item;
        public static final int camp_task_page = unnamed.R.layout.camp_task_page;
    }
    /**
     * Both ViewIds and id alias R.id, so a view id read from either group is the same number R
     * holds.
     */
    public static final class ViewIds {
        public static final int content = unnamed.R.id.content;
        public static final int faq = unnamed.R.id.faq;
        public static final int foot_icon = unnamed.R.id.foot_icon;
        public static final int head_icon = unnamed.R.id.head_icon;
        /**
         * icon_, progress_ and text_ each come as 1, 2 and 3. There is no array of them, so code
         * that picks one by index has to map the index to the field itself.
         */
        public static final int icon_1 = unnamed.R.id.icon_1;
        public static final int icon_2 = unnamed.R.id.icon_2;
        public static final int icon_3 = unnamed.R.id.icon_3;
        public static final int image = unnamed.R.id.image;
        public static final int message = unnamed.R.id.message;
        public static final int ok = unnamed.R.id.ok;
        public static final int progress_1 = unnamed.R.id.progress_1;
        public static final int progress_2 = unnamed.R.id.progress_2;
        public static final int progress_3 = unnamed.R.id.progress_3;
        public static final int share_bling = unnamed.R.id.share_bling;
        public static final int text_1 = unnamed.R.id.text_1;
        public static final int text_2 = unnamed.R.id.text_2;
        public static final int text_3 = unnamed.R.id.text_3;
        public static final int title = unnamed.R.id.title;
        public static final int title_left = unnamed.R.id.title_left;
        public static final int title_right = unnamed.R.id.title_right;
    }
    /**
     * These lowercase groups are named like R's own nested classes, so a use site reads the same
     * as it would against R.
     */
    public static final class id {
        public static final int actions = unnamed.R.id.actions;
        public static final int cancel = unnamed.R.id.cancel;
        public static final int container = unnamed.R.id.container;
        /**
         * Same value as RecyclerResIds.id.list_view, since both alias R.id.list_view.
         */
        public static final int list_view = unnamed.R.id.list_view;
        public static final int pay = unnamed.R.id.pay;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int webview = unnamed.R.id.webview;
    }
    public static final class layout {
        public static final int camp_rank_fragment = unnamed.R.layout.camp_rank_fragment;
        public static final int order_detail_activity = unnamed.R.layout.order_detail_activity;
    }
    /**
     * String resource ids, which getString resolves for the current locale.
     */
    public static final class string {
        public static final int browse = unnamed.R.string.browse;
        public static final int btn_know = unnamed.R.string.btn_know;
        public static final int pay_gen_order = unnamed.R.string.pay_gen_order;
        public static final int pay_no_address_alert = unnamed.R.string.pay_no_address_alert;
        public static final int progress_loading = unnamed.R.string.progress_loading;
        public static final int reload_data = unnamed.R.string.reload_data;
    }
}
