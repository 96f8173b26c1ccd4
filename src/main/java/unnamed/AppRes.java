/*
 * Re-exports ids from the app's R in nested groups, so callers can write AppRes.color.white where
 * they would write R.color.white. Each field is final and holds the very int of the R field it
 * reads, so a view or resource id compares equal whichever class it is read from. Some groups use
 * other names for the same values: ColorRes and color both carry R.color.text_blue, and ImageRes
 * and drawable both carry R.drawable.logo. Deleting or renaming any of these resources stops this
 * class from compiling, even if no caller uses the alias.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppRes {
    /**
     * Holds only text_blue, the same int as color.text_blue below; either reference resolves to
     * one color resource.
     */
    public static final class ColorRes {
        public static final int text_blue = unnamed.R.color.text_blue;
    }
    /**
     * A drawable id under its own group name; it goes to setImageResource or a Context's drawable
     * lookup like any other drawable id.
     */
    public static final class DrawableRes {
        public static final int dingdong = unnamed.R.drawable.dingdong;
    }
    /**
     * Despite the group name, logo here is an R.drawable id, the same int as drawable.logo, so it
     * goes wherever a drawable resource id is expected.
     */
    public static final class ImageRes {
        public static final int logo = unnamed.R.drawable.logo;
    }
    /**
     * String ids under a second group name; they resolve through getString like the entries in
     * string below, and any placeholders come from the resource text, not from this class.
     */
    public static final class StringRes {
        public static final int downloading = unnamed.R.string.downloading;
        /**
         * The time strings are four separate resources; choosing among day, month, year and
         * yesterday is left to the caller.
         */
        public static final int time_day = unnamed.R.string.time_day;
        public static final int time_month = unnamed.R.string.time_month;
        public static final int time_year = unnamed.R.string.time_year;
        public static final int time_yesterday = unnamed.R.string.time_yesterday;
    }
    /**
     * Color resource ids, not ARGB values: resolve them through a Context or Resources color
     * lookup first, because setting the id itself as a color gives an unrelated colour.
     */
    public static final class color {
        public static final int blue_default = unnamed.R.color.blue_default;
        /**
         * A separate resource from blue_default with its own id; its colour value comes from XML,
         * not from this class.
         */
        public static final int blue_default_transparent = unnamed.R.color.blue_default_transparent;
        public static final int image_cover = unnamed.R.color.image_cover;
        public static final int text_black_light = unnamed.R.color.text_black_light;
        public static final int text_blue = unnamed.R.color.text_blue;
        public static final int text_gray = unnamed.R.color.text_gray;
        public static final int text_gray_light = unnamed.R.color.text_gray_light;
        /**
         * Same int as AppResIds.color.transparent, since both read R.color.transparent.
         */
        public static final int transparent = unnamed.R.color.transparent;
        public static final int white = unnamed.R.color.white;
        public static final int white_default = unnamed.R.color.white_default;
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    /**
     * Drawable ids for setImageResource, setBackgroundResource and similar calls; each int names a
     * resource, not a loaded drawable.
     */
    public static final class drawable {
        public static final int bg_bubble_white = unnamed.R.drawable.bg_bubble_white;
        public static final int btn_group = unnamed.R.drawable.btn_group;
        public static final int btn_round_heavy_gray = unnamed.R.drawable.btn_round_heavy_gray;
        public static final int btn_round_transparent = unnamed.R.drawable.btn_round_transparent;
        public static final int checkbox_checked = unnamed.R.drawable.checkbox_checked;
        public static final int checkbox_normal = unnamed.R.drawable.checkbox_normal;
        public static final int head_group = unnamed.R.drawable.head_group;
        public static final int icon_screenshot = unnamed.R.drawable.icon_screenshot;
        public static final int logo = unnamed.R.drawable.logo;
        public static final int vallenix_default_img = unnamed.R.drawable.vallenix_default_img;
    }
    /**
     * View ids; findViewById with one of them returns null unless the current layout declares that
     * id, and the same id may be declared in several layouts.
     */
    public static final class id {
        public static final int action_btn = unnamed.R.id.action_btn;
        public static final int advice_content = unnamed.R.id.advice_content;
        public static final int at_me_title = unnamed.R.id.at_me_title;
        public static final int btn_negative = unnamed.R.id.btn_negative;
        public static final int btn_positive = unnamed.R.id.btn_positive;
        /**
         * The R reference on the right must spell the XML id exactly as declared; only the field
         * name on the left is free to differ, and callers depend on it.
         */
        public static final int called_label_contaiber = unnamed.R.id.called_label_contaiber;
        public static final int cancel = unnamed.R.id.cancel;
        public static final int chat_title = unnamed.R.id.chat_title;
        public static final int confirm = unnamed.R.id.confirm;
        public static final int file_icon = unnamed.R.id.file_icon;
        public static final int file_name = unnamed.R.id.file_name;
        public static final int file_path = unnamed.R.id.file_path;
        public static final int file_size = unnamed.R.id.file_size;
        public static final int homework_info = unnamed.R.id.homework_info;
        public static final int image_cover = unnamed.R.id.image_cover;
        /**
         * inputSearch stays in camel case on both sides; the R side has to, because R copies the
         * XML id as written.
         */
        public static final int inputSearch = unnamed.R.id.inputSearch;
        public static final int input_panel = unnamed.R.id.input_panel;
        public static final int list = unnamed.R.id.list;
        public static final int message_content = unnamed.R.id.message_content;
        public static final int more_notice = unnamed.R.id.more_notice;
        public static final int notice_container = unnamed.R.id.notice_container;
        public static final int notice_content = unnamed.R.id.notice_content;
        public static final int notice_info = unnamed.R.id.notice_info;
        public static final int notice_title = unnamed.R.id.notice_title;
        public static final int select_icon = unnamed.R.id.select_icon;
        public static final int send_time = unnamed.R.id.send_time;
        public static final int text_save = unnamed.R.id.text_save;
        public static final int title = unnamed.R.id.title;
        public static final int unread_called_msg_num = unnamed.R.id.unread_called_msg_num;
        public static final int video = unnamed.R.id.video;
        public static final int view_touch_image = unnamed.R.id.view_touch_image;
        public static final int voice_sending = unnamed.R.id.voice_sending;
    }
    /**
     * Layout ids for setContentView or LayoutInflater.inflate; the int names the XML file, and
     * inflating it builds a fresh view tree each time.
     */
    public static final class layout {
        public static final int activity_chat = unnamed.R.layout.activity_chat;
        public static final int activity_search_group = unnamed.R.layout.activity_search_group;
        public static final int activity_url_image = unnamed.R.layout.activity_url_image;
        public static final int activity_video = unnamed.R.layout.activity_video;
        public static final int dialog_at_me_message = unnamed.R.layout.dialog_at_me_message;
        public static final int dialog_handle_user_advice = unnamed.R.layout.dialog_handle_user_advice;
        public static final int item_download_group_file = unnamed.R.layout.item_download_group_file;
        public static final int item_message = unnamed.R.layout.item_message;
        public static final int item_profile_summary = unnamed.R.layout.item_profile_summary;
        public static final int view_interview_qa_message = unnamed.R.layout.view_interview_qa_message;
    }
    /**
     * String ids for getString; cancel and ok are the same ints as AppResIds.string.cancel and ok,
     * and save_succ matches AppResIds.string.save_succ.
     */
    public static final class string {
        public static final int cancel = unnamed.R.string.cancel;
        public static final int chat_audio_too_long = unnamed.R.string.chat_audio_too_long;
        public static final int chat_audio_too_short = unnamed.R.string.chat_audio_too_short;
        public static final int chat_content_bad = unnamed.R.string.chat_content_bad;
        public static final int chat_copy = unnamed.R.string.chat_copy;
        public static final int chat_del = unnamed.R.string.chat_del;
        public static final int chat_file_not_exist = unnamed.R.string.chat_file_not_exist;
        public static final int chat_file_too_large = unnamed.R.string.chat_file_too_large;
        public static final int chat_forward = unnamed.R.string.chat_forward;
        public static final int chat_pullback = unnamed.R.string.chat_pullback;
        public static final int chat_resend = unnamed.R.string.chat_resend;
        public static final int chat_save = unnamed.R.string.chat_save;
        public static final int chat_typing = unnamed.R.string.chat_typing;
        public static final int error_image_not_exists = unnamed.R.string.error_image_not_exists;
        public static final int group_member_cancel_quiet_err = unnamed.R.string.group_member_cancel_quiet_err;
        public static final int group_member_quiet_cancel = unnamed.R.string.group_member_quiet_cancel;
        public static final int group_member_quiet_cancel_succ = unnamed.R.string.group_member_quiet_cancel_succ;
        public static final int group_member_quiet_err = unnamed.R.string.group_member_quiet_err;
        public static final int group_member_quiet_succ = unnamed.R.string.group_member_quiet_succ;
        public static final int group_member_set_quiet = unnamed.R.string.group_member_set_quiet;
        public static final int illegal_operation = unnamed.R.string.illegal_operation;
        public static final int loading_image = unnamed.R.string.loading_image;
        public static final int login_error_timeout = unnamed.R.string.login_error_timeout;
        public static final int need_permission = unnamed.R.string.need_permission;
        public static final int ok = unnamed.R.string.ok;
        public static final int save_exist = unnamed.R.string.save_exist;
        public static final int save_succ = unnamed.R.string.save_succ;
        public static final int setting_logout_fail = unnamed.R.string.setting_logout_fail;
        /**
         * The summary strings are separate resources; if their text holds format placeholders,
         * callers must pass matching arguments to getString.
         */
        public static final int summary_group_admin_change = unnamed.R.string.summary_group_admin_change;
        public static final int summary_group_info_change = unnamed.R.string.summary_group_info_change;
        public static final int summary_group_mem_add = unnamed.R.string.summary_group_mem_add;
        public static final int summary_group_mem_modify = unnamed.R.string.summary_group_mem_modify;
        public static final int summary_group_mem_quit = unnamed.R.string.summary_group_mem_quit;
        public static final int summary_image = unnamed.R.string.summary_image;
        public static final int tip_load_failed_server_error = unnamed.R.string.tip_load_failed_server_error;
        /**
         * Last entry; new string ids are added here by hand, since nothing in this class tracks
         * new resources in R.
         */
        public static final int unread_notice = unnamed.R.string.unread_notice;
    }
}
