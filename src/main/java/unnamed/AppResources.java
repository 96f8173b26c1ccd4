/*
 * Re-exports ids from the app's R, largely entries named for title bars, dialogs, search and tab
 * bars, flow layouts and score charts. They are spread over nested groups whose names overlap:
 * Colors and color; Ids, IdRes, ViewIds and id; Strings, StringIds and string; Styleable,
 * Styleables and styleable. Each final field holds the same int, or the same int[] object, as the
 * R field it reads, so an id taken from two groups compares equal, as title_bar_back_btn does in
 * Ids and ViewIds. Group names do not always match the resource type: ResourceIds holds layout
 * ids. Removing any named resource breaks this class at compile time.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResources {
    /**
     * Color resource ids, to resolve through a Context before use as ARGB. fb_white is the same
     * int as AppResIds.color.fb_white, and the title_bar colors are separate resources for the
     * background, the divider and each text.
     */
    public static final class Colors {
        public static final int fb_black = unnamed.R.color.fb_black;
        public static final int fb_white = unnamed.R.color.fb_white;
        public static final int search_bar_bg = unnamed.R.color.search_bar_bg;
        public static final int title_bar_bg_default = unnamed.R.color.title_bar_bg_default;
        public static final int title_bar_divider = unnamed.R.color.title_bar_divider;
        public static final int title_bar_left_txt = unnamed.R.color.title_bar_left_txt;
        public static final int title_bar_right_txt = unnamed.R.color.title_bar_right_txt;
        public static final int title_bar_title_txt = unnamed.R.color.title_bar_title_txt;
    }
    /**
     * Two drawable ids under another group name; they resolve like the entries in Drawables and
     * drawable, and the group name changes nothing.
     */
    public static final class DrawableRes {
        public static final int jiakao_video_icon = unnamed.R.drawable.jiakao_video_icon;
        public static final int jiakao_view_icon = unnamed.R.drawable.jiakao_view_icon;
    }
    /**
     * title_bar_back is a drawable id, distinct from the view id title_bar_back_img in Ids; one
     * names an image resource, the other a view.
     */
    public static final class Drawables {
        public static final int camp_question_bar_bg_bitmap = unnamed.R.drawable.camp_question_bar_bg_bitmap;
        public static final int title_bar_back = unnamed.R.drawable.title_bar_back;
    }
    /**
     * View ids; score_bar equals AppResIds.id.score_bar and title_bar equals id.title_bar below,
     * because each reads the same R.id field.
     */
    public static final class IdRes {
        public static final int calendar_day_view = unnamed.R.id.calendar_day_view;
        public static final int calendar_episode_list_view = unnamed.R.id.calendar_episode_list_view;
        public static final int calendar_episode_list_viewgroup = unnamed.R.id.calendar_episode_list_viewgroup;
        public static final int calendar_no_episode_view = unnamed.R.id.calendar_no_episode_view;
        /**
         * comment_input and comment_number are view ids, while activity_episode_comment in
         * LayoutRes is a layout id, a different resource type with a different int.
         */
        public static final int comment_input = unnamed.R.id.comment_input;
        public static final int comment_number = unnamed.R.id.comment_number;
        public static final int episode_teacher_avatar = unnamed.R.id.episode_teacher_avatar;
        public static final int episode_teacher_name = unnamed.R.id.episode_teacher_name;
        public static final int episode_time = unnamed.R.id.episode_time;
        public static final int episode_title = unnamed.R.id.episode_title;
        public static final int hint = unnamed.R.id.hint;
        public static final int icon = unnamed.R.id.icon;
        public static final int icon_container = unnamed.R.id.icon_container;
        public static final int image = unnamed.R.id.image;
        public static final int info = unnamed.R.id.info;
        public static final int play = unnamed.R.id.play;
        public static final int score_bar = unnamed.R.id.score_bar;
        public static final int title = unnamed.R.id.title;
        public static final int title_bar = unnamed.R.id.title_bar;
    }
    /**
     * View ids again; dialog_message, dialog_negative_btn, dialog_positive_btn and dialog_title
     * equal the entries of the same name in id below. Every title_bar entry here except
     * title_bar_left_text and title_bar_sub_title also appears in ViewIds.
     */
    public static final class Ids {
        public static final int dialog_content = unnamed.R.id.dialog_content;
        public static final int dialog_message = unnamed.R.id.dialog_message;
        public static final int dialog_negative_btn = unnamed.R.id.dialog_negative_btn;
        public static final int dialog_positive_btn = unnamed.R.id.dialog_positive_btn;
        public static final int dialog_title = unnamed.R.id.dialog_title;
        public static final int title_bar_back_btn = unnamed.R.id.title_bar_back_btn;
        public static final int title_bar_back_img = unnamed.R.id.title_bar_back_img;
        public static final int title_bar_divider = unnamed.R.id.title_bar_divider;
        public static final int title_bar_left_text = unnamed.R.id.title_bar_left_text;
        public static final int title_bar_right_img = unnamed.R.id.title_bar_right_img;
        public static final int title_bar_right_text = unnamed.R.id.title_bar_right_text;
        public static final int title_bar_sub_title = unnamed.R.id.title_bar_sub_title;
        public static final int title_bar_title = unnamed.R.id.title_bar_title;
    }
    /**
     * Layout ids; each names one layout file, which LayoutInflater.inflate or setContentView turns
     * into a new view tree.
     */
    public static final class LayoutRes {
        public static final int activity_download_lecture_list = unnamed.R.layout.activity_download_lecture_list;
        public static final int activity_download_material_list = unnamed.R.layout.activity_download_material_list;
        public static final int activity_episode_comment = unnamed.R.layout.activity_episode_comment;
        public static final int jiakao_keypoint_item = unnamed.R.layout.jiakao_keypoint_item;
        public static final int jiakao_voice_item = unnamed.R.layout.jiakao_voice_item;
    }
    /**
     * Despite the group name, every entry is an R.layout id, so these go to LayoutInflater or a
     * view's inflate, never to findViewById.
     */
    public static final class ResourceIds {
        public static final int action_bar = unnamed.R.layout.action_bar;
        public static final int action_bar_item = unnamed.R.layout.action_bar_item;
        public static final int expandable_cardview_view = unnamed.R.layout.expandable_cardview_view;
        public static final int title_bar_default = unnamed.R.layout.title_bar_default;
        public static final int title_bar_search = unnamed.R.layout.title_bar_search;
        public static final int title_bar_tab = unnamed.R.layout.title_bar_tab;
    }
    /**
     * String ids; submit_success equals string.submit_success below, and cancel equals
     * AppRes.string.cancel and AppResIds.string.cancel.
     */
    public static final class StringIds {
        public static final int cancel = unnamed.R.string.cancel;
        public static final int comment_exit_tip = unnamed.R.string.comment_exit_tip;
        public static final int edit = unnamed.R.string.edit;
        public static final int illegal_call = unnamed.R.string.illegal_call;
        public static final int material_title = unnamed.R.string.material_title;
        public static final int submit_success = unnamed.R.string.submit_success;
        public static final int submitting = unnamed.R.string.submitting;
    }
    /**
     * The tip strings are separate resources, one per message; nothing here ties a tip to any
     * condition, so the caller picks the id.
     */
    public static final class Strings {
        public static final int application_error_exit = unnamed.R.string.application_error_exit;
        public static final int application_error_restart = unnamed.R.string.application_error_restart;
        public static final int tip_account_empty = unnamed.R.string.tip_account_empty;
        public static final int tip_account_invalid = unnamed.R.string.tip_account_invalid;
        public static final int tip_email_empty = unnamed.R.string.tip_email_empty;
        public static final int tip_email_invalid = unnamed.R.string.tip_email_invalid;
        public static final int tip_mobile_empty = unnamed.R.string.tip_mobile_empty;
        public static final int tip_mobile_invalid = unnamed.R.string.tip_mobile_invalid;
        public static final int tip_nick_empty = unnamed.R.string.tip_nick_empty;
        public static final int tip_nick_format_invalid = unnamed.R.string.tip_nick_format_invalid;
        public static final int tip_nick_length_invalid = unnamed.R.string.tip_nick_length_invalid;
        public static final int tip_password_confirm_empty = unnamed.R.string.tip_password_confirm_empty;
        public static final int tip_password_different = unnamed.R.string.tip_password_different;
        public static final int tip_password_empty = unnamed.R.string.tip_password_empty;
        public static final int tip_password_too_long = unnamed.R.string.tip_password_too_long;
        public static final int tip_password_too_short = unnamed.R.string.tip_password_too_short;
        /**
         * The R reference must match the resource name exactly as spelled in the string XML; the
         * field name could differ, but callers would then need the new name.
         */
        public static final int tip_psssword_not_set = unnamed.R.string.tip_psssword_not_set;
        public static final int tip_veri_code_empty = unnamed.R.string.tip_veri_code_empty;
        public static final int tip_veri_code_error = unnamed.R.string.tip_veri_code_error;
    }
    /**
     * A styleable array with its attribute indexes. aapt names each index as the styleable name,
     * an underscore and the attribute name, so TitleBar_TitleBar_title is the position of the
     * attribute TitleBar_title in the TitleBar array and in the TypedArray that
     * obtainStyledAttributes returns for it.
     */
    public static final class Styleable {
        /**
         * The array is shared with R, not copied: final fixes only the reference, so writing into
         * its elements would change what every reader of R.styleable.TitleBar sees.
         */
        public static final int[] TitleBar = unnamed.R.styleable.TitleBar;
        public static final int TitleBar_TitleBar_back_img = unnamed.R.styleable.TitleBar_TitleBar_back_img;
        public static final int TitleBar_TitleBar_backable = unnamed.R.styleable.TitleBar_TitleBar_backable;
        public static final int TitleBar_TitleBar_background_color = unnamed.R.styleable.TitleBar_TitleBar_background_color;
        public static final int TitleBar_TitleBar_divider_enable = unnamed.R.styleable.TitleBar_TitleBar_divider_enable;
        public static final int TitleBar_TitleBar_left_text = unnamed.R.styleable.TitleBar_TitleBar_left_text;
        public static final int TitleBar_TitleBar_left_text_color = unnamed.R.styleable.TitleBar_TitleBar_left_text_color;
        public static final int TitleBar_TitleBar_right_img = unnamed.R.styleable.TitleBar_TitleBar_right_img;
        public static final int TitleBar_TitleBar_right_text = unnamed.R.styleable.TitleBar_TitleBar_right_text;
        public static final int TitleBar_TitleBar_right_text_color = unnamed.R.styleable.TitleBar_TitleBar_right_text_color;
        public static final int TitleBar_TitleBar_title = unnamed.R.styleable.TitleBar_TitleBar_title;
        public static final int TitleBar_TitleBar_title_color = unnamed.R.styleable.TitleBar_TitleBar_title_color;
    }
    /**
     * Arrays and indexes for ActionBar, RoundCornerButton, SearchBar and TabBar. Each index is
     * valid only with the array of its own prefix; for example,
     * RoundCornerButton_RoundCornerButton_radius goes with RoundCornerButton. Reading it from
     * another styleable's TypedArray gives a different attribute or an index out of range.
     */
    public static final class Styleables {
        public static final int[] ActionBar = unnamed.R.styleable.ActionBar;
        public static final int ActionBar_ActionBar_back_img = unnamed.R.styleable.ActionBar_ActionBar_back_img;
        public static final int ActionBar_ActionBar_divider_visible = unnamed.R.styleable.ActionBar_ActionBar_divider_visible;
        public static final int ActionBar_ActionBar_menu_layout = unnamed.R.styleable.ActionBar_ActionBar_menu_layout;
        public static final int[] RoundCornerButton = unnamed.R.styleable.RoundCornerButton;
        public static final int RoundCornerButton_RoundCornerButton_backgroundColor = unnamed.R.styleable.RoundCornerButton_RoundCornerButton_backgroundColor;
        public static final int RoundCornerButton_RoundCornerButton_borderColor = unnamed.R.styleable.RoundCornerButton_RoundCornerButton_borderColor;
        public static final int RoundCornerButton_RoundCornerButton_borderWidth = unnamed.R.styleable.RoundCornerButton_RoundCornerButton_borderWidth;
        public static final int RoundCornerButton_RoundCornerButton_radius = unnamed.R.styleable.RoundCornerButton_RoundCornerButton_radius;
        public static final int[] SearchBar = unnamed.R.styleable.SearchBar;
        /**
         * SearchBar_SearchBar_hint and SearchBar_SearchBar_search_hint are two attributes of the
         * same array, read at two different indexes.
         */
        public static final int SearchBar_SearchBar_hint = unnamed.R.styleable.SearchBar_SearchBar_hint;
        public static final int SearchBar_SearchBar_search_hint = unnamed.R.styleable.SearchBar_SearchBar_search_hint;
        public static final int[] TabBar = unnamed.R.styleable.TabBar;
        public static final int TabBar_TabBar_divider_enable = unnamed.R.styleable.TabBar_TabBar_divider_enable;
        public static final int TabBar_TabBar_right_img = unnamed.R.styleable.TabBar_TabBar_right_img;
        public static final int TabBar_TabBar_right_text = unnamed.R.styleable.TabBar_TabBar_right_text;
        public static final int TabBar_TabBar_right_text_color = unnamed.R.styleable.TabBar_TabBar_right_text_color;
        /**
         * The same array object as Styleable.TitleBar; its indexes live only in Styleable.
         */
        public static final int[] TitleBar = unnamed.R.styleable.TitleBar;
    }
    /**
     * View ids; close and close_faq are separate ids. loading here is a view id, while
     * string.loading below is a string id of the same name, and since the resource types differ
     * the two ints differ.
     */
    public static final class ViewIds {
        public static final int action_bar_container = unnamed.R.id.action_bar_container;
        public static final int close = unnamed.R.id.close;
        public static final int close_faq = unnamed.R.id.close_faq;
        public static final int faq_container = unnamed.R.id.faq_container;
        public static final int faq_pop = unnamed.R.id.faq_pop;
        public static final int faq_text = unnamed.R.id.faq_text;
        public static final int indicator_view_pager = unnamed.R.id.indicator_view_pager;
        public static final int loading = unnamed.R.id.loading;
        public static final int search_bar_cancel = unnamed.R.id.search_bar_cancel;
        public static final int search_bar_edit = unnamed.R.id.search_bar_edit;
        public static final int search_bar_edit_bg = unnamed.R.id.search_bar_edit_bg;
        public static final int search_bar_edit_delete = unnamed.R.id.search_bar_edit_delete;
        public static final int title_bar_back_btn = unnamed.R.id.title_bar_back_btn;
        public static final int title_bar_back_img = unnamed.R.id.title_bar_back_img;
        public static final int title_bar_divider = unnamed.R.id.title_bar_divider;
        public static final int title_bar_right_img = unnamed.R.id.title_bar_right_img;
        public static final int title_bar_right_text = unnamed.R.id.title_bar_right_text;
        public static final int title_bar_tab_layout = unnamed.R.id.title_bar_tab_layout;
        public static final int title_bar_title = unnamed.R.id.title_bar_title;
        public static final int view_pager = unnamed.R.id.view_pager;
    }
    /**
     * Color ids under the chart_circle_score and flowlayout_tag_item names; as with Colors above,
     * resolve them through a Context before use.
     */
    public static final class color {
        public static final int chart_circle_score_bottom_text_color = unnamed.R.color.chart_circle_score_bottom_text_color;
        public static final int chart_circle_score_circle_color = unnamed.R.color.chart_circle_score_circle_color;
        public static final int chart_circle_score_circle_text_color = unnamed.R.color.chart_circle_score_circle_text_color;
        public static final int flowlayout_tag_item_text = unnamed.R.color.flowlayout_tag_item_text;
    }
    /**
     * Dimension ids, not sizes: getDimensionPixelSize or getDimension on Resources turns them into
     * pixels for the current screen density.
     */
    public static final class dimen {
        public static final int text_normal = unnamed.R.dimen.text_normal;
        public static final int title_bar_h = unnamed.R.dimen.title_bar_h;
    }
    /**
     * Drawable ids; the two expandable_cardview arrows, expand and collapse, are separate
     * resources with different ids.
     */
    public static final class drawable {
        public static final int chart_circle_score_bg = unnamed.R.drawable.chart_circle_score_bg;
        public static final int dialog_fb_bg = unnamed.R.drawable.dialog_fb_bg;
        public static final int expandable_cardview_arrow_collapse = unnamed.R.drawable.expandable_cardview_arrow_collapse;
        public static final int expandable_cardview_arrow_expand = unnamed.R.drawable.expandable_cardview_arrow_expand;
        public static final int flowlayout_tag_item_bg = unnamed.R.drawable.flowlayout_tag_item_bg;
    }
    /**
     * View ids; content and content_container are distinct, content_container equals
     * AppResIds.id.content_container, and title_bar equals IdRes.title_bar.
     */
    public static final class id {
        public static final int arrow_view = unnamed.R.id.arrow_view;
        public static final int collapse_view = unnamed.R.id.collapse_view;
        public static final int container_root = unnamed.R.id.container_root;
        public static final int content = unnamed.R.id.content;
        public static final int content_container = unnamed.R.id.content_container;
        public static final int dialog_bg = unnamed.R.id.dialog_bg;
        public static final int dialog_close = unnamed.R.id.dialog_close;
        public static final int dialog_mask = unnamed.R.id.dialog_mask;
        public static final int dialog_message = unnamed.R.id.dialog_message;
        public static final int dialog_negative_btn = unnamed.R.id.dialog_negative_btn;
        public static final int dialog_positive_btn = unnamed.R.id.dialog_positive_btn;
        public static final int dialog_title = unnamed.R.id.dialog_title;
        public static final int expandable_cardview_title_custom = unnamed.R.id.expandable_cardview_title_custom;
        public static final int images = unnamed.R.id.images;
        public static final int sync_post = unnamed.R.id.sync_post;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int title_container = unnamed.R.id.title_container;
        public static final int title_view = unnamed.R.id.title_view;
    }
    /**
     * Layout ids; alert_dialog_default and dialog_action_closeable are separate layout files, so a
     * dialog inflates whichever id it is given.
     */
    public static final class layout {
        public static final int alert_dialog_default = unnamed.R.layout.alert_dialog_default;
        public static final int camp_edit_note_activity = unnamed.R.layout.camp_edit_note_activity;
        public static final int camp_task_view = unnamed.R.layout.camp_task_view;
        public static final int dialog_action_closeable = unnamed.R.layout.dialog_action_closeable;
    }
    /**
     * String ids; loading here is not the same int as ViewIds.loading, and submit_failed equals
     * AppResIds.string.submit_failed.
     */
    public static final class string {
        public static final int loading = unnamed.R.string.loading;
        public static final int submit_failed = unnamed.R.string.submit_failed;
        public static final int submit_success = unnamed.R.string.submit_success;
    }
    /**
     * A style id, passed where Android takes a theme or style resource, such as the theme argument
     * of a Dialog constructor.
     */
    public static final class style {
        public static final int Fb_Dialog = unnamed.R.style.Fb_Dialog;
    }
    /**
     * Four styleable arrays. FbFlowLayout and FbFlowLayout_LayoutParams are separate arrays, so
     * FbFlowLayout_horizontal_spacing indexes FbFlowLayout, while
     * FbFlowLayout_LayoutParams_layout_horizontal_spacing indexes FbFlowLayout_LayoutParams and
     * belongs to a TypedArray obtained with that array.
     */
    public static final class styleable {
        public static final int[] ExpandableCardView = unnamed.R.styleable.ExpandableCardView;
        /**
         * The only index given here for ExpandableCardView; any further indexes of that array must
         * come from R.
         */
        public static final int ExpandableCardView_title = unnamed.R.styleable.ExpandableCardView_title;
        public static final int[] FbFlowLayout = unnamed.R.styleable.FbFlowLayout;
        public static final int[] FbFlowLayout_LayoutParams = unnamed.R.styleable.FbFlowLayout_LayoutParams;
        public static final int FbFlowLayout_LayoutParams_layout_break_line = unnamed.R.styleable.FbFlowLayout_LayoutParams_layout_break_line;
        public static final int FbFlowLayout_LayoutParams_layout_horizontal_spacing = unnamed.R.styleable.FbFlowLayout_LayoutParams_layout_horizontal_spacing;
        public static final int FbFlowLayout_horizontal_spacing = unnamed.R.styleable.FbFlowLayout_horizontal_spacing;
        public static final int FbFlowLayout_vertical_spacing = unnamed.R.styleable.FbFlowLayout_vertical_spacing;
        /**
         * FlowLayout is a separate array from FbFlowLayout; its tag indexes, such as
         * FlowLayout_tagTextSize, go only with a TypedArray obtained for FlowLayout.
         */
        public static final int[] FlowLayout = unnamed.R.styleable.FlowLayout;
        public static final int FlowLayout_tagBackgroud = unnamed.R.styleable.FlowLayout_tagBackgroud;
        public static final int FlowLayout_tagHorizontalSpacing = unnamed.R.styleable.FlowLayout_tagHorizontalSpacing;
        public static final int FlowLayout_tagTextColor = unnamed.R.styleable.FlowLayout_tagTextColor;
        public static final int FlowLayout_tagTextSize = unnamed.R.styleable.FlowLayout_tagTextSize;
        /**
         * Last entry; styleable indexes added to R get no alias until a line is written here.
         */
        public static final int FlowLayout_tagVerticalSpacing = unnamed.R.styleable.FlowLayout_tagVerticalSpacing;
    }
}
