/*
 * Republishes the app's generated resource IDs in static nested holder classes, grouped by
 * resource kind, so a call site can write AppResources2.IdRes2.avatar where it would otherwise
 * write R.id.avatar. Nothing is computed here: each holder copies integers out of R, or array
 * references for styleables. The holders therefore share no mutable state and need no call order.
 * Many R entries are copied into more than one holder. Every copy reads the same R field, so
 * copies of one entry are always equal and can be mixed freely. For example, a view found with
 * IdRes.list_view is the same view found with id.list_view.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResources2 {
    /**
     * Holds animation resource IDs of the kind Android takes in calls such as
     * AnimationUtils.loadAnimation or Activity.overridePendingTransition. Both entries are copied
     * again in the lowercase anim holder further down. If the XML animation is renamed or deleted,
     * the R field goes away and both holders stop compiling, so each copy has to be updated
     * together with its callers.
     */
    public static final class Anim {
        public static final int activity_in_bottom_up = unnamed.R.anim.activity_in_bottom_up;
        public static final int activity_out_top_down = unnamed.R.anim.activity_out_top_down;
    }
    /**
     * Holds color resource IDs, not color values. Handing text_yellow straight to a setter that
     * expects an ARGB int, such as TextView.setTextColor, would treat the ID's bits as a color.
     * Resolve it first, for example with ContextCompat.getColor(context, ColorIds.text_yellow),
     * which looks the color up in the current resources.
     */
    public static final class ColorIds {
        public static final int text_yellow = unnamed.R.color.text_yellow;
    }
    /**
     * Both entries appear in other holders too: fb_blue also sits in Colors and color, and
     * yellow_default in color. Any of those names yields the same int, so a stored ID compared
     * against ColorRes.fb_blue or color.fb_blue gives the same result.
     */
    public static final class ColorRes {
        public static final int fb_blue = unnamed.R.color.fb_blue;
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    /**
     * fb_black is the one entry here that is also held elsewhere, by the lowercase color holder.
     * The other entries exist in no other holder of this class, so a rename in the color XML
     * touches only these lines and their callers.
     */
    public static final class ColorRes2 {
        public static final int fb_black = unnamed.R.color.fb_black;
        public static final int fb_red = unnamed.R.color.fb_red;
        public static final int feed_comment_text_blue = unnamed.R.color.feed_comment_text_blue;
        public static final int feed_like_text = unnamed.R.color.feed_like_text;
        public static final int text_black_light = unnamed.R.color.text_black_light;
        public static final int text_gray = unnamed.R.color.text_gray;
        public static final int text_gray_light = unnamed.R.color.text_gray_light;
    }
    /**
     * Like the other color holders, this one holds IDs. ContextCompat.getColor turns an ID into an
     * ARGB int. A resource declared in XML as a color state list needs
     * ContextCompat.getColorStateList instead, because getColor returns only that list's default
     * color.
     */
    public static final class Colors {
        public static final int dialog_negative_text = unnamed.R.color.dialog_negative_text;
        public static final int dialog_positive_text = unnamed.R.color.dialog_positive_text;
        public static final int dialog_title = unnamed.R.color.dialog_title;
        /**
         * This is the third copy of R.color.fb_blue. If R.color.fb_blue held 42, then
         * ColorRes.fb_blue, Colors.fb_blue and color.fb_blue would all hold 42, and any of them
         * could stand in for the others.
         */
        public static final int fb_blue = unnamed.R.color.fb_blue;
        public static final int fb_gray = unnamed.R.color.fb_gray;
        public static final int fb_white = unnamed.R.color.fb_white;
        public static final int bg_window = unnamed.R.color.bg_window;
        public static final int rich_input_divider = unnamed.R.color.rich_input_divider;
        public static final int rich_input_divider_focused = unnamed.R.color.rich_input_divider_focused;
    }
    /**
     * Holds drawable resource IDs. ContextCompat.getDrawable turns one into a Drawable, and
     * setters such as ImageView.setImageResource or View.setBackgroundResource take the ID
     * directly. Each getDrawable call may return a distinct Drawable object whose state is
     * separate from other calls. Call mutate on it before changing shared state such as its color
     * filter.
     */
    public static final class DrawableRes2 {
        public static final int moment_audio_pin_pause = unnamed.R.drawable.moment_audio_pin_pause;
        public static final int moment_audio_pin_play = unnamed.R.drawable.moment_audio_pin_play;
        public static final int moment_avatar_default = unnamed.R.drawable.moment_avatar_default;
        public static final int moment_best = unnamed.R.drawable.moment_best;
        public static final int moment_comment_avatar_default = unnamed.R.drawable.moment_comment_avatar_default;
        public static final int moment_favorite = unnamed.R.drawable.moment_favorite;
        public static final int moment_forward_icon = unnamed.R.drawable.moment_forward_icon;
        public static final int moment_hot = unnamed.R.drawable.moment_hot;
        /**
         * The play and pause images are separate IDs with no numeric relation. A view that toggles
         * between them has to pass the chosen constant each time, and it cannot learn from the
         * view which one is showing unless the caller keeps that ID itself.
         */
        public static final int moment_item_audio_pause = unnamed.R.drawable.moment_item_audio_pause;
        public static final int moment_item_audio_play = unnamed.R.drawable.moment_item_audio_play;
        /**
         * This is the same ID as drawable.moment_like_anim. The Drawable subclass it inflates to
         * is decided by its XML, not by the ID. Check the type returned by getDrawable before
         * casting it, for example before starting it as an animation.
         */
        public static final int moment_like_anim = unnamed.R.drawable.moment_like_anim;
        public static final int moment_like_normal = unnamed.R.drawable.moment_like_normal;
        public static final int moment_like_place_holder = unnamed.R.drawable.moment_like_place_holder;
        public static final int moment_like_pressed = unnamed.R.drawable.moment_like_pressed;
        public static final int moment_like_selector = unnamed.R.drawable.moment_like_selector;
        public static final int moment_link_icon = unnamed.R.drawable.moment_link_icon;
        public static final int moment_place_holder = unnamed.R.drawable.moment_place_holder;
        public static final int moment_question_answer = unnamed.R.drawable.moment_question_answer;
        public static final int moment_question_close = unnamed.R.drawable.moment_question_close;
        public static final int moment_question_essence = unnamed.R.drawable.moment_question_essence;
        public static final int moment_question_new = unnamed.R.drawable.moment_question_new;
        public static final int moment_titlebar_more = unnamed.R.drawable.moment_titlebar_more;
        public static final int moment_top = unnamed.R.drawable.moment_top;
        public static final int moment_unfavorite = unnamed.R.drawable.moment_unfavorite;
        public static final int moment_view_more_reply_arrow = unnamed.R.drawable.moment_view_more_reply_arrow;
        public static final int moment_vip_core = unnamed.R.drawable.moment_vip_core;
        public static final int moment_vip_official = unnamed.R.drawable.moment_vip_official;
        public static final int moment_vip_teacher = unnamed.R.drawable.moment_vip_teacher;
        /**
         * This is the only entry here without the moment_ prefix, and it is reached through this
         * holder alone.
         */
        public static final int shape_list_divider = unnamed.R.drawable.shape_list_divider;
    }
    /**
     * star_on, star_off and star_half look like the RatingBar styleable's starOn, starOff and
     * starHalf attributes, but nothing here links them. A drawable ID and an attribute index are
     * different kinds of int. Calling getDrawable(Styleables.RatingBar_starOn) would ask for a
     * resource numbered by a small array position and would not load a star image.
     */
    public static final class Drawables {
        public static final int btn_round_blue_shade_bg = unnamed.R.drawable.btn_round_blue_shade_bg;
        public static final int dialog_bg = unnamed.R.drawable.dialog_bg;
        public static final int star_half = unnamed.R.drawable.star_half;
        public static final int star_off = unnamed.R.drawable.star_off;
        public static final int star_on = unnamed.R.drawable.star_on;
    }
    /**
     * Holds view IDs for findViewById and similar lookups. An Android view ID is tied to an R
     * entry, not to a layout, so several layouts may declare the same ID. findViewById then
     * returns the first match in the tree it searches, or null when that tree holds none.
     */
    public static final class IdRes {
        /**
         * This entry is held by IdRes, IdRes2 and id alike. All three hold the same int, so any of
         * them finds the same view.
         */
        public static final int actions = unnamed.R.id.actions;
        public static final int comment_count_view = unnamed.R.id.comment_count_view;
        public static final int count_group = unnamed.R.id.count_group;
        /**
         * day_of_month and month exist in no other holder of this class, so these two lines are
         * the only place to change if the IDs are renamed in XML.
         */
        public static final int day_of_month = unnamed.R.id.day_of_month;
        public static final int like_anim_view = unnamed.R.id.like_anim_view;
        public static final int like_count_view = unnamed.R.id.like_count_view;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int month = unnamed.R.id.month;
        public static final int pull_refresh_container = unnamed.R.id.pull_refresh_container;
        public static final int question_content_container = unnamed.R.id.question_content_container;
        public static final int question_item_content = unnamed.R.id.question_item_content;
        public static final int question_item_img = unnamed.R.id.question_item_img;
        public static final int question_item_title = unnamed.R.id.question_item_title;
        public static final int read_count_view = unnamed.R.id.read_count_view;
        /**
         * status_view and view_count are also held by this holder alone. The other entries here,
         * such as list_view and read_count_view, repeat in IdRes2 or id.
         */
        public static final int status_view = unnamed.R.id.status_view;
        public static final int view_count = unnamed.R.id.view_count;
    }
    /**
     * This is the largest ID holder, and its names come from many different layouts. An ID from
     * here is only worth looking up against a view tree that was inflated from a layout declaring
     * it. Against any other root, findViewById returns null, and dereferencing that result throws
     * NullPointerException.
     */
    public static final class IdRes2 {
        public static final int action_bar_divider = unnamed.R.id.action_bar_divider;
        public static final int action_container = unnamed.R.id.action_container;
        public static final int actions = unnamed.R.id.actions;
        public static final int actions_container = unnamed.R.id.actions_container;
        public static final int add_comment = unnamed.R.id.add_comment;
        public static final int add_comment_btn = unnamed.R.id.add_comment_btn;
        public static final int ambiguous = unnamed.R.id.ambiguous;
        public static final int appbar_layout = unnamed.R.id.appbar_layout;
        public static final int article_audio_container = unnamed.R.id.article_audio_container;
        public static final int article_audio_pin_close = unnamed.R.id.article_audio_pin_close;
        public static final int article_audio_pin_play = unnamed.R.id.article_audio_pin_play;
        public static final int article_count = unnamed.R.id.article_count;
        public static final int article_item_audio_avatar = unnamed.R.id.article_item_audio_avatar;
        public static final int article_item_audio_play_img = unnamed.R.id.article_item_audio_play_img;
        public static final int article_item_audio_play_progress = unnamed.R.id.article_item_audio_play_progress;
        public static final int article_item_audio_time = unnamed.R.id.article_item_audio_time;
        public static final int article_item_audio_title = unnamed.R.id.article_item_audio_title;
        public static final int article_item_img = unnamed.R.id.article_item_img;
        /**
         * The three image slots are separate IDs rather than an array. R promises no spacing
         * between IDs, so article_item_img_1 + 1 does not reach article_item_img_2. Code that
         * loops over the slots has to build its own int[] from the three constants, as in
         * {article_item_img_1, article_item_img_2, article_item_img_3}.
         */
        public static final int article_item_img_1 = unnamed.R.id.article_item_img_1;
        public static final int article_item_img_2 = unnamed.R.id.article_item_img_2;
        public static final int article_item_img_3 = unnamed.R.id.article_item_img_3;
        public static final int article_item_preface = unnamed.R.id.article_item_preface;
        public static final int article_item_title = unnamed.R.id.article_item_title;
        public static final int audio_container = unnamed.R.id.audio_container;
        public static final int auth_list_view = unnamed.R.id.auth_list_view;
        /**
         * This is the same ID as id.avatar. Likewise switcher, title_bar and vip_icon here match
         * their namesakes in id, so lookups through either holder agree.
         */
        public static final int avatar = unnamed.R.id.avatar;
        public static final int comment_btn = unnamed.R.id.comment_btn;
        public static final int comment_count_view = unnamed.R.id.comment_count_view;
        public static final int comment_list = unnamed.R.id.comment_list;
        public static final int comment_number = unnamed.R.id.comment_number;
        public static final int comment_summary = unnamed.R.id.comment_summary;
        public static final int container = unnamed.R.id.container;
        public static final int content = unnamed.R.id.content;
        public static final int content_container = unnamed.R.id.content_container;
        public static final int count_group = unnamed.R.id.count_group;
        public static final int create_time = unnamed.R.id.create_time;
        public static final int delete_btn = unnamed.R.id.delete_btn;
        public static final int dialog_container = unnamed.R.id.dialog_container;
        /**
         * divider, text and similar short names are IDs that many layouts can share. Search from
         * the nearest enclosing view rather than from the activity root, otherwise findViewById
         * may return a divider that belongs to another part of the screen.
         */
        public static final int divider = unnamed.R.id.divider;
        public static final int expand_collapse_text = unnamed.R.id.expand_collapse_text;
        public static final int fan_count = unnamed.R.id.fan_count;
        public static final int favorite_btn = unnamed.R.id.favorite_btn;
        public static final int feed_detail_title_bar = unnamed.R.id.feed_detail_title_bar;
        public static final int feed_review_container = unnamed.R.id.feed_review_container;
        public static final int feed_review_list = unnamed.R.id.feed_review_list;
        public static final int follow_button = unnamed.R.id.follow_button;
        public static final int forward_content = unnamed.R.id.forward_content;
        public static final int forward_count_view = unnamed.R.id.forward_count_view;
        public static final int forward_images = unnamed.R.id.forward_images;
        public static final int forward_item = unnamed.R.id.forward_item;
        public static final int forward_original_removed = unnamed.R.id.forward_original_removed;
        public static final int forward_post = unnamed.R.id.forward_post;
        public static final int forward_post_content = unnamed.R.id.forward_post_content;
        public static final int full_screen_view = unnamed.R.id.full_screen_view;
        public static final int fund_qa_view = unnamed.R.id.fund_qa_view;
        public static final int home_pull_refresh_tip = unnamed.R.id.home_pull_refresh_tip;
        public static final int home_tab_layout = unnamed.R.id.home_tab_layout;
        public static final int home_view_pager = unnamed.R.id.home_view_pager;
        public static final int image = unnamed.R.id.image;
        public static final int image_content = unnamed.R.id.image_content;
        public static final int images = unnamed.R.id.images;
        public static final int input = unnamed.R.id.input;
        public static final int input_container = unnamed.R.id.input_container;
        public static final int input_divider = unnamed.R.id.input_divider;
        public static final int like_anim_view = unnamed.R.id.like_anim_view;
        public static final int like_count_view = unnamed.R.id.like_count_view;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int main_container = unnamed.R.id.main_container;
        public static final int moment_home_action_btn = unnamed.R.id.moment_home_action_btn;
        public static final int moment_home_action_btn_unread = unnamed.R.id.moment_home_action_btn_unread;
        public static final int moment_home_action_im = unnamed.R.id.moment_home_action_im;
        public static final int moment_home_action_im_unread = unnamed.R.id.moment_home_action_im_unread;
        public static final int moment_home_action_menu = unnamed.R.id.moment_home_action_menu;
        public static final int moment_home_action_plan = unnamed.R.id.moment_home_action_plan;
        public static final int moment_home_action_post = unnamed.R.id.moment_home_action_post;
        public static final int name = unnamed.R.id.name;
        public static final int nick_name = unnamed.R.id.nick_name;
        public static final int op_content = unnamed.R.id.op_content;
        public static final int op_summary = unnamed.R.id.op_summary;
        public static final int others = unnamed.R.id.others;
        public static final int paging_no_more_hint = unnamed.R.id.paging_no_more_hint;
        public static final int post_count = unnamed.R.id.post_count;
        public static final int pull_refresh_container = unnamed.R.id.pull_refresh_container;
        public static final int question_content_images_view = unnamed.R.id.question_content_images_view;
        public static final int question_content_text_view = unnamed.R.id.question_content_text_view;
        public static final int question_title_view = unnamed.R.id.question_title_view;
        public static final int read_count_view = unnamed.R.id.read_count_view;
        public static final int regulations = unnamed.R.id.regulations;
        public static final int reject_question_icon = unnamed.R.id.reject_question_icon;
        public static final int reject_question_text = unnamed.R.id.reject_question_text;
        public static final int replay_comment = unnamed.R.id.replay_comment;
        public static final int reply_comment_btn = unnamed.R.id.reply_comment_btn;
        public static final int search_bar = unnamed.R.id.search_bar;
        public static final int secondary_comment = unnamed.R.id.secondary_comment;
        public static final int secondary_comment_container = unnamed.R.id.secondary_comment_container;
        public static final int settled_answer_fund_value = unnamed.R.id.settled_answer_fund_value;
        public static final int settled_essence_fund_value = unnamed.R.id.settled_essence_fund_value;
        public static final int settled_focus_fund_value = unnamed.R.id.settled_focus_fund_value;
        public static final int settled_other_fund_value = unnamed.R.id.settled_other_fund_value;
        public static final int settled_value = unnamed.R.id.settled_value;
        public static final int share_btn = unnamed.R.id.share_btn;
        public static final int sticky_header = unnamed.R.id.sticky_header;
        public static final int submit = unnamed.R.id.submit;
        public static final int switcher = unnamed.R.id.switcher;
        public static final int switcher_column = unnamed.R.id.switcher_column;
        public static final int tab_layout = unnamed.R.id.tab_layout;
        public static final int tags = unnamed.R.id.tags;
        public static final int text = unnamed.R.id.text;
        public static final int text_content = unnamed.R.id.text_content;
        public static final int text_count = unnamed.R.id.text_count;
        public static final int time = unnamed.R.id.time;
        public static final int title = unnamed.R.id.title;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int title_limit = unnamed.R.id.title_limit;
        public static final int unacquainted = unnamed.R.id.unacquainted;
        public static final int unsettled_value = unnamed.R.id.unsettled_value;
        public static final int user_info_container = unnamed.R.id.user_info_container;
        public static final int user_name = unnamed.R.id.user_name;
        public static final int video_cover = unnamed.R.id.video_cover;
        public static final int video_group = unnamed.R.id.video_group;
        public static final int view_all_reply = unnamed.R.id.view_all_reply;
        public static final int view_pager = unnamed.R.id.view_pager;
        public static final int vip_icon = unnamed.R.id.vip_icon;
    }
    /**
     * None of these IDs is copied into any other holder in this class. If one is renamed in XML,
     * this holder is the single place that needs changing.
     */
    public static final class Ids {
        public static final int anim_view = unnamed.R.id.anim_view;
        public static final int message_view = unnamed.R.id.message_view;
        public static final int divider_label = unnamed.R.id.divider_label;
        public static final int divider_section = unnamed.R.id.divider_section;
        public static final int text_desc = unnamed.R.id.text_desc;
        public static final int text_input = unnamed.R.id.text_input;
        public static final int text_label = unnamed.R.id.text_label;
        public static final int view_progress = unnamed.R.id.view_progress;
        public static final int view_tip = unnamed.R.id.view_tip;
    }
    /**
     * Holds layout IDs for LayoutInflater.inflate or setContentView. The ID carries no view state,
     * and each inflate call builds a fresh view tree. The same constant can therefore back every
     * row of a list, with each row holding its own views.
     */
    public static final class LayoutRes {
        public static final int moment_post_main_page_item = unnamed.R.layout.moment_post_main_page_item;
        public static final int moment_question_user_item_view = unnamed.R.layout.moment_question_user_item_view;
    }
    /**
     * No layout in this holder is repeated in LayoutRes, Layouts or layout, so each one has
     * exactly one name in this class. The moment_article_item_content_ entries are separate
     * layouts, and any choice among them per item is made by callers, not here.
     */
    public static final class LayoutRes2 {
        public static final int load_list_view = unnamed.R.layout.load_list_view;
        public static final int moment_article_detail_activity = unnamed.R.layout.moment_article_detail_activity;
        public static final int moment_article_item_content_audio = unnamed.R.layout.moment_article_item_content_audio;
        public static final int moment_article_item_content_big_img = unnamed.R.layout.moment_article_item_content_big_img;
        public static final int moment_article_item_content_little_img = unnamed.R.layout.moment_article_item_content_little_img;
        public static final int moment_article_item_content_only_img = unnamed.R.layout.moment_article_item_content_only_img;
        public static final int moment_article_item_content_only_text = unnamed.R.layout.moment_article_item_content_only_text;
        public static final int moment_article_item_content_three_img = unnamed.R.layout.moment_article_item_content_three_img;
        public static final int moment_article_item_content_two_img = unnamed.R.layout.moment_article_item_content_two_img;
        public static final int moment_article_item_content_video = unnamed.R.layout.moment_article_item_content_video;
        public static final int moment_article_item_view = unnamed.R.layout.moment_article_item_view;
        public static final int moment_article_review_activity = unnamed.R.layout.moment_article_review_activity;
        public static final int moment_audio_pin_view = unnamed.R.layout.moment_audio_pin_view;
        public static final int moment_column_home_activity = unnamed.R.layout.moment_column_home_activity;
        public static final int moment_comment_actions_view = unnamed.R.layout.moment_comment_actions_view;
        public static final int moment_comment_detail_activity = unnamed.R.layout.moment_comment_detail_activity;
        public static final int moment_comment_item_view = unnamed.R.layout.moment_comment_item_view;
        public static final int moment_comment_title = unnamed.R.layout.moment_comment_title;
        public static final int moment_create_question_activity = unnamed.R.layout.moment_create_question_activity;
        public static final int moment_follow_item = unnamed.R.layout.moment_follow_item;
        public static final int moment_forward_post_activity = unnamed.R.layout.moment_forward_post_activity;
        public static final int moment_fund_activity = unnamed.R.layout.moment_fund_activity;
        public static final int moment_image_item = unnamed.R.layout.moment_image_item;
        public static final int moment_notification_item = unnamed.R.layout.moment_notification_item;
        public static final int moment_notification_like_forward_activity = unnamed.R.layout.moment_notification_like_forward_activity;
        public static final int moment_notifications_activity = unnamed.R.layout.moment_notifications_activity;
        public static final int moment_post_item_view = unnamed.R.layout.moment_post_item_view;
        public static final int moment_question_answer_question_page = unnamed.R.layout.moment_question_answer_question_page;
        public static final int moment_question_reject_dialog = unnamed.R.layout.moment_question_reject_dialog;
        public static final int moment_recommend_fragment = unnamed.R.layout.moment_recommend_fragment;
        public static final int moment_search_activity = unnamed.R.layout.moment_search_activity;
        public static final int moment_small_tag = unnamed.R.layout.moment_small_tag;
        public static final int moment_user_home_follow_fragment = unnamed.R.layout.moment_user_home_follow_fragment;
        public static final int moment_view_empty_comment_tip = unnamed.R.layout.moment_view_empty_comment_tip;
        public static final int moment_view_guide_article_audio = unnamed.R.layout.moment_view_guide_article_audio;
    }
    /**
     * These layouts are also reachable by this name only. view_rich_input_cell shares its stem
     * with the RichInputCell styleable below, but this file ties the layout ID and the attribute
     * array together in no way.
     */
    public static final class Layouts {
        public static final int alert_dialog_default = unnamed.R.layout.alert_dialog_default;
        public static final int alert_dialog_vertical = unnamed.R.layout.alert_dialog_vertical;
        public static final int dialog_progress = unnamed.R.layout.dialog_progress;
        public static final int view_rich_input_cell = unnamed.R.layout.view_rich_input_cell;
    }
    /**
     * Holds string resource IDs. Context.getString turns one into text, and TextView.setText has
     * an overload that takes the ID directly. Wrapping the ID in String.valueOf before calling
     * setText(CharSequence) would display the number instead of the text.
     */
    public static final class StringRes2 {
        /**
         * R.string.cancel is copied three times: here, in Strings and in string. R.string.loading
         * is copied twice, in Strings and in string.
         */
        public static final int cancel = unnamed.R.string.cancel;
        public static final int comment_add_hint = unnamed.R.string.comment_add_hint;
        public static final int load_data_fail = unnamed.R.string.load_data_fail;
    }
    public static final class Strings {
        public static final int cancel = unnamed.R.string.cancel;
        /**
         * ok and illegal_call have no lowercase copy, so Strings is their only route in this
         * class.
         */
        public static final int ok = unnamed.R.string.ok;
        public static final int illegal_call = unnamed.R.string.illegal_call;
        public static final int loading = unnamed.R.string.loading;
    }
    /**
     * Holds a style resource ID, used where Android takes a theme or style ID, for example new
     * Dialog(context, Styles.Fb_Dialog). style.Fb_Dialog further down holds the same value.
     */
    public static final class Styles {
        public static final int Fb_Dialog = unnamed.R.style.Fb_Dialog;
    }
    /**
     * Holds attribute arrays and the positions inside them. A custom view passes an array to
     * Context.obtainStyledAttributes, reads each attribute from the returned TypedArray at the
     * matching position, and then calls recycle on that TypedArray. It must not read from the
     * TypedArray after recycle.
     */
    public static final class Styleables {
        /**
         * This copies the array reference, not its elements. final only stops the field from being
         * reassigned. The array it points to is the same object as R.styleable.RatingBar, so
         * storing into Styleables.RatingBar[0] would change what R.styleable.RatingBar holds as
         * well.
         */
        public static final int[] RatingBar = unnamed.R.styleable.RatingBar;
        /**
         * Each RatingBar_ constant is a position in the RatingBar array, not a resource ID. After
         * TypedArray a = context.obtainStyledAttributes(attrs, Styleables.RatingBar), the call
         * a.getInt(Styleables.RatingBar_maxStars, 5) returns the maxStars value written in XML, or
         * 5 when the attribute is absent.
         */
        public static final int RatingBar_animation = unnamed.R.styleable.RatingBar_animation;
        public static final int RatingBar_halfStars = unnamed.R.styleable.RatingBar_halfStars;
        public static final int RatingBar_maxStars = unnamed.R.styleable.RatingBar_maxStars;
        public static final int RatingBar_onlyForDisplay = unnamed.R.styleable.RatingBar_onlyForDisplay;
        /**
         * Unset attributes fall back as the TypedArray getter decides: getters that take a default
         * return it, while a.getDrawable(Styleables.RatingBar_starHalf) returns null. Callers that
         * read these positions need their own fallback image.
         */
        public static final int RatingBar_starHalf = unnamed.R.styleable.RatingBar_starHalf;
        public static final int RatingBar_starOff = unnamed.R.styleable.RatingBar_starOff;
        public static final int RatingBar_starOn = unnamed.R.styleable.RatingBar_starOn;
        public static final int RatingBar_starPadding = unnamed.R.styleable.RatingBar_starPadding;
        public static final int RatingBar_starSize = unnamed.R.styleable.RatingBar_starSize;
        public static final int RatingBar_stars = unnamed.R.styleable.RatingBar_stars;
        /**
         * This array follows the same rules as RatingBar. It is the R.styleable array object
         * itself, read by the RichInputCell_ positions that follow, and only inside a TypedArray
         * obtained with this array.
         */
        public static final int[] RichInputCell = unnamed.R.styleable.RichInputCell;
        public static final int RichInputCell_desc = unnamed.R.styleable.RichInputCell_desc;
        public static final int RichInputCell_inputEditable = unnamed.R.styleable.RichInputCell_inputEditable;
        public static final int RichInputCell_inputHint = unnamed.R.styleable.RichInputCell_inputHint;
        public static final int RichInputCell_inputType = unnamed.R.styleable.RichInputCell_inputType;
        public static final int RichInputCell_label = unnamed.R.styleable.RichInputCell_label;
        public static final int RichInputCell_labelBg = unnamed.R.styleable.RichInputCell_labelBg;
        public static final int RichInputCell_labelDividerVisible = unnamed.R.styleable.RichInputCell_labelDividerVisible;
        public static final int RichInputCell_labelWidth = unnamed.R.styleable.RichInputCell_labelWidth;
        /**
         * Like every RichInputCell_ constant, this is a slot number, not the attribute's value.
         * The limit written in XML comes from the TypedArray, for example
         * a.getInt(Styleables.RichInputCell_maxLength, fallback), and the index itself carries no
         * length.
         */
        public static final int RichInputCell_maxLength = unnamed.R.styleable.RichInputCell_maxLength;
        public static final int RichInputCell_sectionDividerVisible = unnamed.R.styleable.RichInputCell_sectionDividerVisible;
    }
    /**
     * From here on, the holders reuse R's own nested class names. Moving a call site from R.anim.x
     * to AppResources2.anim.x therefore changes only the outer class. The capitalized holders
     * above use other names for the same kinds of resource.
     */
    public static final class anim {
        public static final int activity_in = unnamed.R.anim.activity_in;
        public static final int activity_in_bottom_up = unnamed.R.anim.activity_in_bottom_up;
        public static final int activity_out = unnamed.R.anim.activity_out;
        public static final int activity_out_top_down = unnamed.R.anim.activity_out_top_down;
        public static final int button_scale = unnamed.R.anim.button_scale;
        public static final int view_in_alpha = unnamed.R.anim.view_in_alpha;
        public static final int view_in_bottom_up = unnamed.R.anim.view_in_bottom_up;
        public static final int view_in_top_down = unnamed.R.anim.view_in_top_down;
        public static final int view_out_top_down = unnamed.R.anim.view_out_top_down;
    }
    /**
     * new_text_gray and moment_switcher exist only in this holder. fb_black, fb_blue and
     * yellow_default repeat entries from ColorRes, ColorRes2 and Colors.
     */
    public static final class color {
        public static final int fb_black = unnamed.R.color.fb_black;
        public static final int fb_blue = unnamed.R.color.fb_blue;
        public static final int moment_switcher = unnamed.R.color.moment_switcher;
        public static final int new_text_gray = unnamed.R.color.new_text_gray;
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    /**
     * list_empty is held only here, while moment_like_anim repeats DrawableRes2.moment_like_anim
     * with the same value.
     */
    public static final class drawable {
        public static final int list_empty = unnamed.R.drawable.list_empty;
        public static final int moment_like_anim = unnamed.R.drawable.moment_like_anim;
    }
    public static final class id {
        public static final int actions = unnamed.R.id.actions;
        public static final int actions_container = unnamed.R.id.actions_container;
        public static final int answer_images_view = unnamed.R.id.answer_images_view;
        public static final int answer_text_view = unnamed.R.id.answer_text_view;
        public static final int answer_view = unnamed.R.id.answer_view;
        public static final int auth_view = unnamed.R.id.auth_view;
        public static final int avatar = unnamed.R.id.avatar;
        public static final int comment_count_view = unnamed.R.id.comment_count_view;
        public static final int comment_title = unnamed.R.id.comment_title;
        public static final int content = unnamed.R.id.content;
        public static final int edit_page = unnamed.R.id.edit_page;
        public static final int evaluate_view = unnamed.R.id.evaluate_view;
        public static final int feed_detail_webview = unnamed.R.id.feed_detail_webview;
        public static final int feed_like_container = unnamed.R.id.feed_like_container;
        public static final int focus_bg_view = unnamed.R.id.focus_bg_view;
        public static final int focus_buy_view = unnamed.R.id.focus_buy_view;
        public static final int focus_num_view = unnamed.R.id.focus_num_view;
        public static final int free_view = unnamed.R.id.free_view;
        public static final int hint = unnamed.R.id.hint;
        public static final int images = unnamed.R.id.images;
        public static final int input_view = unnamed.R.id.input_view;
        public static final int issued_time_view = unnamed.R.id.issued_time_view;
        public static final int labels = unnamed.R.id.labels;
        /**
         * like_anim and like_anim_view are two different R entries with different IDs, and the
         * same holds for like_count and like_count_view. A lookup with one name does not find a
         * view declared with the other.
         */
        public static final int like_anim = unnamed.R.id.like_anim;
        public static final int like_anim_view = unnamed.R.id.like_anim_view;
        public static final int like_count = unnamed.R.id.like_count;
        public static final int like_count_view = unnamed.R.id.like_count_view;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int loading = unnamed.R.id.loading;
        public static final int name = unnamed.R.id.name;
        public static final int no_answer_img_view = unnamed.R.id.no_answer_img_view;
        public static final int no_answer_tip_view = unnamed.R.id.no_answer_tip_view;
        public static final int no_comment = unnamed.R.id.no_comment;
        public static final int price_view = unnamed.R.id.price_view;
        public static final int pull_refresh_container = unnamed.R.id.pull_refresh_container;
        public static final int question_content_container = unnamed.R.id.question_content_container;
        public static final int question_content_view = unnamed.R.id.question_content_view;
        public static final int question_images_view = unnamed.R.id.question_images_view;
        public static final int question_item_content = unnamed.R.id.question_item_content;
        public static final int question_item_img = unnamed.R.id.question_item_img;
        public static final int question_item_title = unnamed.R.id.question_item_title;
        public static final int question_page = unnamed.R.id.question_page;
        public static final int question_price_view = unnamed.R.id.question_price_view;
        public static final int question_title_view = unnamed.R.id.question_title_view;
        public static final int question_user_avatar = unnamed.R.id.question_user_avatar;
        public static final int question_user_nick_name = unnamed.R.id.question_user_nick_name;
        public static final int question_view = unnamed.R.id.question_view;
        public static final int read_count_view = unnamed.R.id.read_count_view;
        /**
         * Entries such as rec_exercise_report_banner, root_container and the score_ IDs appear in
         * no other holder, so this line group is their only route in this class.
         */
        public static final int rec_exercise_report_banner = unnamed.R.id.rec_exercise_report_banner;
        public static final int replier_user_auth_view = unnamed.R.id.replier_user_auth_view;
        public static final int replier_user_avatar = unnamed.R.id.replier_user_avatar;
        public static final int replier_user_nick_name = unnamed.R.id.replier_user_nick_name;
        public static final int root_container = unnamed.R.id.root_container;
        public static final int score_bar = unnamed.R.id.score_bar;
        public static final int score_input = unnamed.R.id.score_input;
        public static final int score_value = unnamed.R.id.score_value;
        public static final int submit_view = unnamed.R.id.submit_view;
        public static final int switcher = unnamed.R.id.switcher;
        public static final int switcher_column = unnamed.R.id.switcher_column;
        public static final int time = unnamed.R.id.time;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int vip_icon = unnamed.R.id.vip_icon;
    }
    /**
     * This holder plays the same role as LayoutRes2 under R's own class name. Its layouts are not
     * repeated in any other layout holder here.
     */
    public static final class layout {
        public static final int moment_collect_fragment = unnamed.R.layout.moment_collect_fragment;
        public static final int moment_create_post_activity = unnamed.R.layout.moment_create_post_activity;
        public static final int moment_question_answer_activity = unnamed.R.layout.moment_question_answer_activity;
        public static final int moment_question_answer_edit_page = unnamed.R.layout.moment_question_answer_edit_page;
        public static final int moment_question_detail_view = unnamed.R.layout.moment_question_detail_view;
        public static final int moment_question_evaluate_activity = unnamed.R.layout.moment_question_evaluate_activity;
        public static final int moment_question_item_view = unnamed.R.layout.moment_question_item_view;
        public static final int moment_user_question_fragment = unnamed.R.layout.moment_user_question_fragment;
        public static final int moment_view_article_detail = unnamed.R.layout.moment_view_article_detail;
    }
    /**
     * Only cancel and loading have lowercase copies. ok, illegal_call, comment_add_hint and
     * load_data_fail are reached through Strings or StringRes2 alone.
     */
    public static final class string {
        public static final int cancel = unnamed.R.string.cancel;
        public static final int loading = unnamed.R.string.loading;
    }
    /**
     * This holds the same value as Styles.Fb_Dialog, so a dialog built with either constant gets
     * the same style.
     */
    public static final class style {
        public static final int Fb_Dialog = unnamed.R.style.Fb_Dialog;
    }
}
