/*
 * Mirrors a subset of the app's generated R ids in nested classes named like R's: anim, color,
 * dimen, drawable, id, layout and string. Each field takes the int of the R field with the same
 * name, so a StringRes2 id can be passed anywhere the R id is accepted, and both resolve to the
 * same resource. To add a resource here, add a field whose value is the matching R field; a name
 * that does not exist in R fails to compile.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class StringRes2 {
    /**
     * One animation resource id, the same int as R.anim.pop_out_up_down.
     */
    public static final class anim {
        public static final int pop_out_up_down = unnamed.R.anim.pop_out_up_down;
    }
    /**
     * Color ids for the two page seek progress backgrounds, fb_blue, and the correct and incorrect
     * option solution backgrounds.
     */
    public static final class color {
        public static final int bg_page_seek_progress = unnamed.R.color.bg_page_seek_progress;
        public static final int bg_page_seek_progress_default = unnamed.R.color.bg_page_seek_progress_default;
        public static final int fb_blue = unnamed.R.color.fb_blue;
        public static final int option_solution_bg_correct = unnamed.R.color.option_solution_bg_correct;
        public static final int option_solution_bg_incorrect = unnamed.R.color.option_solution_bg_incorrect;
    }
    /**
     * Dimension ids; resolve them through Resources to get pixel sizes for the answer card items,
     * question content padding and single option buttons.
     */
    public static final class dimen {
        public static final int answer_card_item_width = unnamed.R.dimen.answer_card_item_width;
        public static final int question_content_padding_left = unnamed.R.dimen.question_content_padding_left;
        public static final int single_option_btn_width = unnamed.R.dimen.single_option_btn_width;
        public static final int single_option_normal_divider = unnamed.R.dimen.single_option_normal_divider;
    }
    /**
     * Drawable ids for the audio view's pause, play and disabled play icons, and the question card
     * background.
     */
    public static final class drawable {
        public static final int fb_audio_view_pause = unnamed.R.drawable.fb_audio_view_pause;
        public static final int fb_audio_view_play = unnamed.R.drawable.fb_audio_view_play;
        public static final int fb_audio_view_play_disable = unnamed.R.drawable.fb_audio_view_play_disable;
        public static final int question_card_bg = unnamed.R.drawable.question_card_bg;
    }
    /**
     * View ids. The answer_statistics ids come in value, area and label triples for accuracy,
     * fallibility and time.
     */
    public static final class id {
        public static final int answer_card_item_option = unnamed.R.id.answer_card_item_option;
        public static final int answer_card_item_unsure = unnamed.R.id.answer_card_item_unsure;
        public static final int answer_card_sheet_title = unnamed.R.id.answer_card_sheet_title;
        public static final int answer_statistics_accuracy = unnamed.R.id.answer_statistics_accuracy;
        public static final int answer_statistics_accuracy_area = unnamed.R.id.answer_statistics_accuracy_area;
        public static final int answer_statistics_accuracy_label = unnamed.R.id.answer_statistics_accuracy_label;
        public static final int answer_statistics_fallibility = unnamed.R.id.answer_statistics_fallibility;
        public static final int answer_statistics_fallibility_area = unnamed.R.id.answer_statistics_fallibility_area;
        public static final int answer_statistics_fallibility_label = unnamed.R.id.answer_statistics_fallibility_label;
        public static final int answer_statistics_time = unnamed.R.id.answer_statistics_time;
        public static final int answer_statistics_time_area = unnamed.R.id.answer_statistics_time_area;
        public static final int answer_statistics_time_label = unnamed.R.id.answer_statistics_time_label;
        public static final int container_root = unnamed.R.id.container_root;
        public static final int episode_comment_count = unnamed.R.id.episode_comment_count;
        public static final int episode_score_text = unnamed.R.id.episode_score_text;
        public static final int fb_audio_progress = unnamed.R.id.fb_audio_progress;
        public static final int fb_audio_time_curr = unnamed.R.id.fb_audio_time_curr;
        public static final int fb_audio_time_total = unnamed.R.id.fb_audio_time_total;
        public static final int font_bar_large = unnamed.R.id.font_bar_large;
        public static final int font_bar_medium = unnamed.R.id.font_bar_medium;
        public static final int font_bar_small = unnamed.R.id.font_bar_small;
        public static final int image_thumb = unnamed.R.id.image_thumb;
        public static final int page_seek_bar = unnamed.R.id.page_seek_bar;
        public static final int progress_bar = unnamed.R.id.progress_bar;
        public static final int question_note_content = unnamed.R.id.question_note_content;
        public static final int question_note_head = unnamed.R.id.question_note_head;
        public static final int question_note_image = unnamed.R.id.question_note_image;
        public static final int score_bar = unnamed.R.id.score_bar;
        public static final int section_head_collapse = unnamed.R.id.section_head_collapse;
        public static final int section_head_custom = unnamed.R.id.section_head_custom;
        public static final int section_head_title = unnamed.R.id.section_head_title;
        public static final int solution_answer_score_mine = unnamed.R.id.solution_answer_score_mine;
        public static final int solution_answer_score_total = unnamed.R.id.solution_answer_score_total;
        public static final int solution_answer_statistics_container = unnamed.R.id.solution_answer_statistics_container;
        public static final int text_page = unnamed.R.id.text_page;
    }
    /**
     * Layout resource ids, passed to an inflater to build the views.
     */
    public static final class layout {
        public static final int fb_audio_view = unnamed.R.layout.fb_audio_view;
        public static final int question_answer_card_chapter_view = unnamed.R.layout.question_answer_card_chapter_view;
        public static final int question_answer_card_item_view = unnamed.R.layout.question_answer_card_item_view;
        public static final int question_answer_card_sheet_title_view = unnamed.R.layout.question_answer_card_sheet_title_view;
        public static final int question_font_bar = unnamed.R.layout.question_font_bar;
        public static final int question_note_view = unnamed.R.layout.question_note_view;
        public static final int question_section_head_view = unnamed.R.layout.question_section_head_view;
        public static final int solution_answer_score_view = unnamed.R.layout.solution_answer_score_view;
        public static final int video_score_bar_view = unnamed.R.layout.video_score_bar_view;
        public static final int view_page_seek_dialog = unnamed.R.layout.view_page_seek_dialog;
        public static final int view_page_seekbar = unnamed.R.layout.view_page_seekbar;
        public static final int view_solution_answer_statistics = unnamed.R.layout.view_solution_answer_statistics;
    }
    /**
     * The only string id here; resolve it with getString on a Context or Resources.
     */
    public static final class string {
        public static final int save_fail = unnamed.R.string.save_fail;
    }
}
