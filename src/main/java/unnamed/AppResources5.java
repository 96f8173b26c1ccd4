/*
 * Exposes resource ids through nested classes grouped by resource type, and each field copies its
 * int from the matching unnamed.R class when that nested class is first initialized. Callers pass
 * these ints wherever an R id is accepted, so AppResources5.LayoutIds.feed_list_view and
 * R.layout.feed_list_view can be swapped for each other. Layout ids are spread over LayoutIds,
 * Layouts and layout, and view ids over ViewIds and id, and each class in a pair holds values of
 * the same R type. Each field names its R source directly, so removing or renaming a resource
 * stops this file from compiling until the field is changed to match.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResources5 {
    /**
     * Holds R.layout values for inflation or setContentView, not for findViewById, because a
     * layout id and a view id are different resource types even though both are plain ints.
     */
    public static final class LayoutIds {
        /**
         * The field is static final and assigned from R, so it is read once, when LayoutIds is
         * first used, and never changes after that.
         */
        public static final int feed_activity_container = unnamed.R.layout.feed_activity_container;
        public static final int feed_column_list_item = unnamed.R.layout.feed_column_list_item;
        public static final int feed_list_view = unnamed.R.layout.feed_list_view;
        public static final int feed_search_activity = unnamed.R.layout.feed_search_activity;
    }
    /**
     * Another group of R.layout values that shares no name with LayoutIds or layout, so each
     * layout here has a field in exactly one of the three classes.
     */
    public static final class Layouts {
        public static final int feed_comment_detail_activity = unnamed.R.layout.feed_comment_detail_activity;
        public static final int feed_review_activity = unnamed.R.layout.feed_review_activity;
        public static final int feed_view_article_item_comment = unnamed.R.layout.feed_view_article_item_comment;
    }
    /**
     * These are R.string ids, not text. Get the text through Context.getString or the
     * TextView.setText(int) overload, because concatenating the field itself would print the
     * number.
     */
    public static final class StringIds {
        public static final int followed = unnamed.R.string.followed;
        public static final int load_data_fail = unnamed.R.string.load_data_fail;
        public static final int unfollow = unnamed.R.string.unfollow;
    }
    /**
     * R.id values for findViewById. A view id only has to be unique within one hierarchy, so a
     * shared name such as title resolves relative to the view or activity the lookup starts from.
     */
    public static final class ViewIds {
        public static final int action_bar_divider = unnamed.R.id.action_bar_divider;
        public static final int action_container = unnamed.R.id.action_container;
        public static final int add_comment_btn = unnamed.R.id.add_comment_btn;
        public static final int article_search_bar = unnamed.R.id.article_search_bar;
        public static final int article_search_container = unnamed.R.id.article_search_container;
        public static final int article_search_list = unnamed.R.id.article_search_list;
        public static final int comment_container = unnamed.R.id.comment_container;
        public static final int comment_icon = unnamed.R.id.comment_icon;
        public static final int comment_list = unnamed.R.id.comment_list;
        public static final int comment_number = unnamed.R.id.comment_number;
        public static final int container = unnamed.R.id.container;
        public static final int content_container = unnamed.R.id.content_container;
        public static final int favorite_btn = unnamed.R.id.favorite_btn;
        public static final int feed_detail_title_bar = unnamed.R.id.feed_detail_title_bar;
        public static final int feed_review_container = unnamed.R.id.feed_review_container;
        public static final int feed_review_list = unnamed.R.id.feed_review_list;
        public static final int follow = unnamed.R.id.follow;
        public static final int fragment_container = unnamed.R.id.fragment_container;
        public static final int icon = unnamed.R.id.icon;
        public static final int input = unnamed.R.id.input;
        public static final int input_container = unnamed.R.id.input_container;
        public static final int input_divider = unnamed.R.id.input_divider;
        public static final int load_more_list_view = unnamed.R.id.load_more_list_view;
        public static final int refresh_layout = unnamed.R.id.refresh_layout;
        public static final int reply_comment_btn = unnamed.R.id.reply_comment_btn;
        public static final int share_btn = unnamed.R.id.share_btn;
        public static final int subtitle = unnamed.R.id.subtitle;
        public static final int title = unnamed.R.id.title;
        public static final int title_bar = unnamed.R.id.title_bar;
    }
    /**
     * These are R.color ids and not ARGB values, so each one has to go through
     * ContextCompat.getColor or Resources.getColor before it is used as a color.
     */
    public static final class color {
        public static final int text_black_light = unnamed.R.color.text_black_light;
        public static final int text_gray_light = unnamed.R.color.text_gray_light;
    }
    /**
     * R.drawable ids, passed to setImageResource as they are or resolved into Drawable objects
     * through the resources.
     */
    public static final class drawable {
        public static final int checkbox_checked = unnamed.R.drawable.checkbox_checked;
        public static final int checkbox_normal = unnamed.R.drawable.checkbox_normal;
        public static final int feed_audio_pin_pause = unnamed.R.drawable.feed_audio_pin_pause;
        public static final int feed_audio_pin_play = unnamed.R.drawable.feed_audio_pin_play;
        public static final int feed_item_audio_pause = unnamed.R.drawable.feed_item_audio_pause;
        public static final int feed_item_audio_play = unnamed.R.drawable.feed_item_audio_play;
    }
    /**
     * More R.id values. No name in this class also appears in ViewIds, so each view id that
     * AppResources5 exposes has one field.
     */
    public static final class id {
        public static final int article_audio_pin_close = unnamed.R.id.article_audio_pin_close;
        public static final int article_audio_pin_play = unnamed.R.id.article_audio_pin_play;
        public static final int article_bottom = unnamed.R.id.article_bottom;
        public static final int article_item_audio = unnamed.R.id.article_item_audio;
        public static final int article_item_audio_avatar = unnamed.R.id.article_item_audio_avatar;
        public static final int article_item_audio_play_img = unnamed.R.id.article_item_audio_play_img;
        public static final int article_item_audio_play_progress = unnamed.R.id.article_item_audio_play_progress;
        public static final int article_item_audio_time = unnamed.R.id.article_item_audio_time;
        public static final int article_item_audio_title = unnamed.R.id.article_item_audio_title;
        public static final int article_item_img = unnamed.R.id.article_item_img;
        public static final int article_item_img_1 = unnamed.R.id.article_item_img_1;
        public static final int article_item_img_2 = unnamed.R.id.article_item_img_2;
        public static final int article_item_img_3 = unnamed.R.id.article_item_img_3;
        public static final int article_item_pin = unnamed.R.id.article_item_pin;
        public static final int article_item_source = unnamed.R.id.article_item_source;
        public static final int article_item_title = unnamed.R.id.article_item_title;
        public static final int article_item_video_time = unnamed.R.id.article_item_video_time;
        public static final int article_item_viewer = unnamed.R.id.article_item_viewer;
        public static final int avatar = unnamed.R.id.avatar;
        public static final int edit_item_container = unnamed.R.id.edit_item_container;
        public static final int edit_item_select_icon = unnamed.R.id.edit_item_select_icon;
        public static final int notification_content = unnamed.R.id.notification_content;
        public static final int notification_like = unnamed.R.id.notification_like;
        public static final int official_sign = unnamed.R.id.official_sign;
        public static final int target_content = unnamed.R.id.target_content;
        public static final int time = unnamed.R.id.time;
        public static final int top_divider = unnamed.R.id.top_divider;
        public static final int user_name = unnamed.R.id.user_name;
    }
    /**
     * The largest group of R.layout values. Together with LayoutIds and Layouts it holds every
     * layout id that AppResources5 exposes, and no name appears in more than one of the three.
     */
    public static final class layout {
        public static final int feed_audio_pin_view = unnamed.R.layout.feed_audio_pin_view;
        public static final int feed_edit_item = unnamed.R.layout.feed_edit_item;
        public static final int feed_list_last_read_view = unnamed.R.layout.feed_list_last_read_view;
        public static final int feed_view_article_item_audio = unnamed.R.layout.feed_view_article_item_audio;
        public static final int feed_view_article_item_big_img = unnamed.R.layout.feed_view_article_item_big_img;
        public static final int feed_view_article_item_little_img = unnamed.R.layout.feed_view_article_item_little_img;
        public static final int feed_view_article_item_only_img = unnamed.R.layout.feed_view_article_item_only_img;
        public static final int feed_view_article_item_text = unnamed.R.layout.feed_view_article_item_text;
        public static final int feed_view_article_item_three_img = unnamed.R.layout.feed_view_article_item_three_img;
        public static final int feed_view_article_item_two_img = unnamed.R.layout.feed_view_article_item_two_img;
        public static final int feed_view_article_item_video = unnamed.R.layout.feed_view_article_item_video;
        public static final int feed_view_guide_article_audio = unnamed.R.layout.feed_view_guide_article_audio;
        public static final int feed_view_notification_item = unnamed.R.layout.feed_view_notification_item;
    }
}
