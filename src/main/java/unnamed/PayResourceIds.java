/*
 * Exposes part of the app's generated resource table under a separate class name, using the same
 * nested groups as R (color, drawable, id, layout, string). Each field is a static final int
 * copied from R when the class initializes, so it holds the same value as its R counterpart.
 * Because these are raw resource ints, a field from one group must not be passed where another
 * group's kind of id is expected. PickImageR and PkR copy from the same R, so a name they share
 * with this class holds the same int.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class PayResourceIds {
    /**
     * Holds a color resource id, not an ARGB value. Resolve it with ContextCompat.getColor or
     * Resources.getColor before giving it to a Paint or to setTextColor, or the id's bits will be
     * drawn as a color.
     */
    public static final class color {
        /**
         * Color resources are resolved against the current theme and configuration, so the same id
         * can yield a different color after a configuration change.
         */
        public static final int new_text_black = unnamed.R.color.new_text_black;
    }
    /**
     * Drawable resource ids. Load them with ContextCompat.getDrawable or pass them to
     * ImageView.setImageResource; each call that loads one builds a new Drawable instance.
     */
    public static final class drawable {
        public static final int pay_fail_icon = unnamed.R.drawable.pay_fail_icon;
        public static final int pay_ok_icon = unnamed.R.drawable.pay_ok_icon;
        public static final int pay_on_way_icon = unnamed.R.drawable.pay_on_way_icon;
    }
    /**
     * View ids, matched by findViewById against whatever layout was inflated into the view being
     * searched. An id listed here finds a view only in layouts that declare it, and null comes
     * back otherwise.
     */
    public static final class id {
        public static final int address = unnamed.R.id.address;
        public static final int address_add = unnamed.R.id.address_add;
        public static final int address_detail = unnamed.R.id.address_detail;
        public static final int address_detail_area = unnamed.R.id.address_detail_area;
        public static final int address_name_and_phone = unnamed.R.id.address_name_and_phone;
        public static final int avatar1 = unnamed.R.id.avatar1;
        public static final int avatar2 = unnamed.R.id.avatar2;
        public static final int avatar3 = unnamed.R.id.avatar3;
        /**
         * Short generic names such as bg, date, desc, get, how, icon, time, title, type and use
         * can be declared in several layouts. findViewById returns the first match in the subtree
         * it searches, so search the narrowest parent that holds the intended view.
         */
        public static final int bg = unnamed.R.id.bg;
        public static final int cancel = unnamed.R.id.cancel;
        public static final int checkbox = unnamed.R.id.checkbox;
        public static final int coin_get_count = unnamed.R.id.coin_get_count;
        public static final int coin_get_title = unnamed.R.id.coin_get_title;
        /**
         * The same int as PkR.id.container, because both fields copy R.id.container.
         */
        public static final int container = unnamed.R.id.container;
        public static final int date = unnamed.R.id.date;
        public static final int desc = unnamed.R.id.desc;
        public static final int dialog_negative_btn = unnamed.R.id.dialog_negative_btn;
        public static final int dialog_positive_btn = unnamed.R.id.dialog_positive_btn;
        public static final int discount = unnamed.R.id.discount;
        public static final int discount_title = unnamed.R.id.discount_title;
        public static final int faq = unnamed.R.id.faq;
        public static final int get = unnamed.R.id.get;
        public static final int hint = unnamed.R.id.hint;
        public static final int how = unnamed.R.id.how;
        public static final int icon = unnamed.R.id.icon;
        public static final int input_view = unnamed.R.id.input_view;
        /**
         * The same int as PickImageR.id.list_view, since both copy R.id.list_view.
         */
        public static final int list_view = unnamed.R.id.list_view;
        public static final int loading = unnamed.R.id.loading;
        public static final int logistics_status = unnamed.R.id.logistics_status;
        public static final int message = unnamed.R.id.message;
        public static final int name1 = unnamed.R.id.name1;
        public static final int name2 = unnamed.R.id.name2;
        public static final int name3 = unnamed.R.id.name3;
        public static final int order_id = unnamed.R.id.order_id;
        public static final int ori_price = unnamed.R.id.ori_price;
        public static final int pay_address_area = unnamed.R.id.pay_address_area;
        public static final int pay_agreement_checkbox = unnamed.R.id.pay_agreement_checkbox;
        public static final int pay_agreement_edit_area = unnamed.R.id.pay_agreement_edit_area;
        public static final int pay_agreement_submit = unnamed.R.id.pay_agreement_submit;
        public static final int pay_agreement_webview = unnamed.R.id.pay_agreement_webview;
        public static final int pay_btn = unnamed.R.id.pay_btn;
        public static final int pay_content_stub = unnamed.R.id.pay_content_stub;
        public static final int pay_fee = unnamed.R.id.pay_fee;
        public static final int pay_fee_title = unnamed.R.id.pay_fee_title;
        /**
         * id.pay_frame and layout.pay_frame share a name but are different resource types and hold
         * different ints. Use the id with findViewById and the layout with an inflater, never the
         * other way round.
         */
        public static final int pay_frame = unnamed.R.id.pay_frame;
        public static final int pay_product_money = unnamed.R.id.pay_product_money;
        public static final int pay_product_name = unnamed.R.id.pay_product_name;
        public static final int pay_status = unnamed.R.id.pay_status;
        public static final int pay_total_money = unnamed.R.id.pay_total_money;
        public static final int period = unnamed.R.id.period;
        public static final int phone = unnamed.R.id.phone;
        public static final int point = unnamed.R.id.point;
        public static final int price = unnamed.R.id.price;
        public static final int price_bg = unnamed.R.id.price_bg;
        public static final int product_container = unnamed.R.id.product_container;
        public static final int progress_bar = unnamed.R.id.progress_bar;
        public static final int pull_refresh_container = unnamed.R.id.pull_refresh_container;
        public static final int receiver = unnamed.R.id.receiver;
        public static final int recommend_flag = unnamed.R.id.recommend_flag;
        /**
         * id.retry and string.retry are separate resources with different values. Passing this one
         * to getString compiles, but it fails at run time because no string has this id.
         */
        public static final int retry = unnamed.R.id.retry;
        public static final int retry_text = unnamed.R.id.retry_text;
        public static final int rmb = unnamed.R.id.rmb;
        public static final int root_container = unnamed.R.id.root_container;
        public static final int skip = unnamed.R.id.skip;
        public static final int status = unnamed.R.id.status;
        public static final int thumbnail = unnamed.R.id.thumbnail;
        public static final int time = unnamed.R.id.time;
        public static final int tip_view = unnamed.R.id.tip_view;
        /**
         * title_bar also appears in PickImageR.id with the same value, as does view_pager in
         * PkR.id.
         */
        public static final int title = unnamed.R.id.title;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int title_view = unnamed.R.id.title_view;
        public static final int top_line = unnamed.R.id.top_line;
        public static final int total = unnamed.R.id.total;
        public static final int type = unnamed.R.id.type;
        public static final int use = unnamed.R.id.use;
        public static final int view_pager = unnamed.R.id.view_pager;
    }
    /**
     * Layout resource ids, each naming one XML layout that is turned into a view tree by
     * LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        public static final int order_detail_common = unnamed.R.layout.order_detail_common;
        public static final int order_detail_foot = unnamed.R.layout.order_detail_foot;
        public static final int order_detail_head = unnamed.R.layout.order_detail_head;
        public static final int order_detail_lecture = unnamed.R.layout.order_detail_lecture;
        public static final int order_detail_logistics = unnamed.R.layout.order_detail_logistics;
        public static final int order_detail_point = unnamed.R.layout.order_detail_point;
        public static final int order_invitation_code_dialog = unnamed.R.layout.order_invitation_code_dialog;
        public static final int pay_agreement_activity = unnamed.R.layout.pay_agreement_activity;
        public static final int pay_buy_fragment = unnamed.R.layout.pay_buy_fragment;
        public static final int pay_coin_get_tip = unnamed.R.layout.pay_coin_get_tip;
        public static final int pay_coupon_group_activity = unnamed.R.layout.pay_coupon_group_activity;
        public static final int pay_coupon_item = unnamed.R.layout.pay_coupon_item;
        public static final int pay_coupon_template_item = unnamed.R.layout.pay_coupon_template_item;
        public static final int pay_frame = unnamed.R.layout.pay_frame;
        public static final int pay_free_coupon = unnamed.R.layout.pay_free_coupon;
        public static final int pay_method_radio_group = unnamed.R.layout.pay_method_radio_group;
        public static final int pay_orders_activity = unnamed.R.layout.pay_orders_activity;
        public static final int pay_points = unnamed.R.layout.pay_points;
        public static final int pay_product_items = unnamed.R.layout.pay_product_items;
        public static final int pay_product_view = unnamed.R.layout.pay_product_view;
        public static final int pay_result_dialog = unnamed.R.layout.pay_result_dialog;
    }
    /**
     * String resource ids. Resolve them with Context.getString or TextView.setText(int) so the
     * text follows the device's locale.
     */
    public static final class string {
        public static final int btn_know = unnamed.R.string.btn_know;
        public static final int finish = unnamed.R.string.finish;
        public static final int illegal_call = unnamed.R.string.illegal_call;
        public static final int network_error = unnamed.R.string.network_error;
        public static final int pay_failed = unnamed.R.string.pay_failed;
        public static final int pay_member_title = unnamed.R.string.pay_member_title;
        public static final int pay_succ = unnamed.R.string.pay_succ;
        public static final int retry = unnamed.R.string.retry;
    }
}
