/*
 * Gives the app's R ids under a second name, grouped into nested classes named like R's own, so
 * code writes SmallClassResources.id.x where it would write R.id.x. Each field holds the same int
 * as the R field of the same name. Renaming or removing one of these resources in R stops this
 * class from compiling, since every field names its R counterpart directly.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class SmallClassResources {
    /**
     * Color resource ids, to be resolved against a Context before use rather than used as color
     * values themselves.
     */
    public static final class color {
        public static final int blue_default = unnamed.R.color.blue_default;
        public static final int divider_gray = unnamed.R.color.divider_gray;
        public static final int text_gray = unnamed.R.color.text_gray;
        public static final int text_gray_light = unnamed.R.color.text_gray_light;
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    /**
     * Drawable resource ids; the arrow_down_blue and arrow_up_blue pair and the smallclass_edit
     * and smallclass_edit_blue pair sit together by name.
     */
    public static final class drawable {
        public static final int arrow_down_blue = unnamed.R.drawable.arrow_down_blue;
        public static final int arrow_up_blue = unnamed.R.drawable.arrow_up_blue;
        public static final int smallclass_edit = unnamed.R.drawable.smallclass_edit;
        public static final int smallclass_edit_blue = unnamed.R.drawable.smallclass_edit_blue;
        public static final int smallclass_shenlun = unnamed.R.drawable.smallclass_shenlun;
        public static final int smallclass_video = unnamed.R.drawable.smallclass_video;
    }
    /**
     * View ids as used with findViewById; the entries are kept in name order, so the
     * smallclass_card, smallclass_home_card and smallclass_home families stay grouped.
     */
    public static final class id {
        public static final int action_icon = unnamed.R.id.action_icon;
        public static final int action_label = unnamed.R.id.action_label;
        public static final int bottom_divider = unnamed.R.id.bottom_divider;
        public static final int divider = unnamed.R.id.divider;
        /**
         * The two exercise_history_item ids sit apart from the smallclass_ ones by name, and
         * should be looked up by their own names.
         */
        public static final int exercise_history_item_time = unnamed.R.id.exercise_history_item_time;
        public static final int exercise_history_item_title = unnamed.R.id.exercise_history_item_title;
        public static final int guide_icon = unnamed.R.id.guide_icon;
        public static final int recommend_icon = unnamed.R.id.recommend_icon;
        public static final int remind_icon = unnamed.R.id.remind_icon;
        public static final int root_container = unnamed.R.id.root_container;
        public static final int smallclass_card_button = unnamed.R.id.smallclass_card_button;
        public static final int smallclass_card_content = unnamed.R.id.smallclass_card_content;
        public static final int smallclass_card_icon = unnamed.R.id.smallclass_card_icon;
        public static final int smallclass_card_more = unnamed.R.id.smallclass_card_more;
        public static final int smallclass_card_title = unnamed.R.id.smallclass_card_title;
        public static final int smallclass_exercise_history_container = unnamed.R.id.smallclass_exercise_history_container;
        public static final int smallclass_home_card_detail_time = unnamed.R.id.smallclass_home_card_detail_time;
        public static final int smallclass_home_card_detail_tip = unnamed.R.id.smallclass_home_card_detail_tip;
        public static final int smallclass_home_card_detail_title = unnamed.R.id.smallclass_home_card_detail_title;
        public static final int smallclass_home_card_empty_tip = unnamed.R.id.smallclass_home_card_empty_tip;
        public static final int smallclass_home_card_empty_title = unnamed.R.id.smallclass_home_card_empty_title;
        public static final int smallclass_home_question_number = unnamed.R.id.smallclass_home_question_number;
        public static final int smallclass_home_question_rate = unnamed.R.id.smallclass_home_question_rate;
        public static final int smallclass_home_score = unnamed.R.id.smallclass_home_score;
        public static final int smallclass_home_state_area = unnamed.R.id.smallclass_home_state_area;
        public static final int smallclass_home_tip_area = unnamed.R.id.smallclass_home_tip_area;
        public static final int smallclass_number = unnamed.R.id.smallclass_number;
        public static final int smallclass_tab_icon = unnamed.R.id.smallclass_tab_icon;
        public static final int smallclass_tab_title = unnamed.R.id.smallclass_tab_title;
        public static final int smallclass_titlebar = unnamed.R.id.smallclass_titlebar;
        /**
         * These ids carry no smallclass prefix, so other screens' resources may share them.
         */
        public static final int transparent_mask = unnamed.R.id.transparent_mask;
        public static final int type_sign_container = unnamed.R.id.type_sign_container;
    }
    /**
     * Layout resource ids, to be inflated into views; the smallclass_home_card family is listed
     * together.
     */
    public static final class layout {
        public static final int divider_horizontal = unnamed.R.layout.divider_horizontal;
        /**
         * Its name starts with fragment_ rather than smallclass_, unlike most layouts here.
         */
        public static final int fragment_download_small_class_exercise_pdf_guide = unnamed.R.layout.fragment_download_small_class_exercise_pdf_guide;
        public static final int small_class_exercise_history_item = unnamed.R.layout.small_class_exercise_history_item;
        public static final int smallclass_exercise_history_activity = unnamed.R.layout.smallclass_exercise_history_activity;
        public static final int smallclass_exercise_state_activity = unnamed.R.layout.smallclass_exercise_state_activity;
        public static final int smallclass_home_activity = unnamed.R.layout.smallclass_home_activity;
        public static final int smallclass_home_card = unnamed.R.layout.smallclass_home_card;
        public static final int smallclass_home_card_content = unnamed.R.layout.smallclass_home_card_content;
        public static final int smallclass_home_card_detail = unnamed.R.layout.smallclass_home_card_detail;
        public static final int smallclass_home_card_empty = unnamed.R.layout.smallclass_home_card_empty;
        public static final int smallclass_home_tab = unnamed.R.layout.smallclass_home_tab;
    }
    /**
     * String resource ids, to be resolved against a Context for the text shown.
     */
    public static final class string {
        /**
         * The finish and not_finish ids are a pair of variants of one history item description.
         */
        public static final int smallclass_exercise_history_item_desc_finish = unnamed.R.string.smallclass_exercise_history_item_desc_finish;
        public static final int smallclass_exercise_history_item_desc_not_finish = unnamed.R.string.smallclass_exercise_history_item_desc_not_finish;
        public static final int smallclass_exercise_pdf_download = unnamed.R.string.smallclass_exercise_pdf_download;
        /**
         * The complete and empty ids each come as a title and tip pair.
         */
        public static final int smallclass_home_exercise_complete_tip = unnamed.R.string.smallclass_home_exercise_complete_tip;
        public static final int smallclass_home_exercise_complete_title = unnamed.R.string.smallclass_home_exercise_complete_title;
        public static final int smallclass_home_exercise_empty_tip = unnamed.R.string.smallclass_home_exercise_empty_tip;
        public static final int smallclass_home_exercise_empty_title = unnamed.R.string.smallclass_home_exercise_empty_title;
        /**
         * Its name uses paper where the pdf_download entry above uses exercise.
         */
        public static final int smallclass_paper_pdf_downloaded = unnamed.R.string.smallclass_paper_pdf_downloaded;
    }
}
