/*
 * Exposes a second set of resource ids in nested classes named after the R resource types (anim,
 * color, dimen, drawable, id, layout, string), and each field copies the R value of the same name.
 * Every field is a plain int, so the caller picks the API that matches the class the field sits
 * in: a dimen goes to Resources.getDimensionPixelSize, an anim to AnimationUtils.loadAnimation,
 * and a layout to an inflater. A field here and a field in AppResources5 that read the same R
 * field hold the same int.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResources6 {
    /**
     * R.anim ids, for AnimationUtils.loadAnimation or as the enter and exit arguments of
     * Activity.overridePendingTransition.
     */
    public static final class anim {
        public static final int pop_in_bottom_up = unnamed.R.anim.pop_in_bottom_up;
        public static final int pop_out_up_down = unnamed.R.anim.pop_out_up_down;
    }
    /**
     * An R.color id that must be resolved with ContextCompat.getColor before it is used as an ARGB
     * value. Passing the id itself as a color would draw the wrong color.
     */
    public static final class color {
        public static final int page_bg = unnamed.R.color.page_bg;
    }
    /**
     * R.dimen ids for sizes stored with a unit. Resources.getDimensionPixelSize turns each one
     * into whole pixels for the current density, so a 48dp value becomes 144 px at density 3.0.
     */
    public static final class dimen {
        public static final int question_bottom_view_collapsed_h = unnamed.R.dimen.question_bottom_view_collapsed_h;
        public static final int question_bottom_view_h = unnamed.R.dimen.question_bottom_view_h;
        public static final int shenlun_writing_bar_h = unnamed.R.dimen.shenlun_writing_bar_h;
        public static final int solution_bottom_view_h = unnamed.R.dimen.solution_bottom_view_h;
    }
    /**
     * R.drawable ids, for setImageResource or for ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int input_increase = unnamed.R.drawable.input_increase;
        public static final int input_reduce = unnamed.R.drawable.input_reduce;
        public static final int mask_bg = unnamed.R.drawable.mask_bg;
    }
    /**
     * R.id values looked up with findViewById. Which view is found depends on the root the lookup
     * starts from, because ids only have to be unique within one hierarchy.
     */
    public static final class id {
        public static final int answer_card_recycler = unnamed.R.id.answer_card_recycler;
        public static final int answer_card_submit = unnamed.R.id.answer_card_submit;
        public static final int answer_card_title_bar = unnamed.R.id.answer_card_title_bar;
        public static final int answer_card_title_bar_timer = unnamed.R.id.answer_card_title_bar_timer;
        public static final int dialog_mask = unnamed.R.id.dialog_mask;
        public static final int input_camera = unnamed.R.id.input_camera;
        public static final int input_collapse = unnamed.R.id.input_collapse;
        public static final int input_confirm = unnamed.R.id.input_confirm;
        public static final int input_content = unnamed.R.id.input_content;
        public static final int input_edit = unnamed.R.id.input_edit;
        public static final int input_len = unnamed.R.id.input_len;
        public static final int input_mask = unnamed.R.id.input_mask;
        public static final int input_speech = unnamed.R.id.input_speech;
        public static final int input_speech_input = unnamed.R.id.input_speech_input;
        public static final int input_status = unnamed.R.id.input_status;
        public static final int question_bar_answercard = unnamed.R.id.question_bar_answercard;
        public static final int question_bar_more = unnamed.R.id.question_bar_more;
        public static final int question_bar_scratch = unnamed.R.id.question_bar_scratch;
        public static final int question_bar_time = unnamed.R.id.question_bar_time;
        public static final int question_bar_time_text = unnamed.R.id.question_bar_time_text;
        public static final int question_view_pager = unnamed.R.id.question_view_pager;
        public static final int recycle_view = unnamed.R.id.recycle_view;
        public static final int report_bar = unnamed.R.id.report_bar;
        public static final int shenlun_writing_input_bar = unnamed.R.id.shenlun_writing_input_bar;
        public static final int tip_fullscreen_message = unnamed.R.id.tip_fullscreen_message;
        public static final int tip_fullscreen_tip = unnamed.R.id.tip_fullscreen_tip;
        public static final int tip_fullscreen_title = unnamed.R.id.tip_fullscreen_title;
        public static final int ubb_input_confirm = unnamed.R.id.ubb_input_confirm;
        public static final int ubb_input_edit = unnamed.R.id.ubb_input_edit;
        public static final int ubb_input_len = unnamed.R.id.ubb_input_len;
        public static final int view_analysis = unnamed.R.id.view_analysis;
        public static final int writing_fragment_content = unnamed.R.id.writing_fragment_content;
        public static final int writing_fragment_root = unnamed.R.id.writing_fragment_root;
    }
    /**
     * R.layout ids for LayoutInflater.inflate or setContentView. The inflater's root and attach
     * arguments, not the id, decide whether the new view is added to a parent.
     */
    public static final class layout {
        public static final int question_answer_card_fragment = unnamed.R.layout.question_answer_card_fragment;
        public static final int shenlun_camp_blank_filling_fragment = unnamed.R.layout.shenlun_camp_blank_filling_fragment;
        public static final int shenlun_camp_input_fragment = unnamed.R.layout.shenlun_camp_input_fragment;
        public static final int shenlun_camp_question_activity = unnamed.R.layout.shenlun_camp_question_activity;
        public static final int shenlun_camp_report_activity = unnamed.R.layout.shenlun_camp_report_activity;
        public static final int shenlun_camp_writing_fragment = unnamed.R.layout.shenlun_camp_writing_fragment;
        public static final int solution_answer_card_fragment = unnamed.R.layout.solution_answer_card_fragment;
        public static final int tip_dialog_default = unnamed.R.layout.tip_dialog_default;
        public static final int ubb_input_bar = unnamed.R.layout.ubb_input_bar;
        public static final int ubb_input_guide = unnamed.R.layout.ubb_input_guide;
    }
    /**
     * R.string ids, which Context.getString resolves to text in the current locale.
     */
    public static final class string {
        public static final int input_max_lenght_limit = unnamed.R.string.input_max_lenght_limit;
        /**
         * Holds the same int as AppResources5.StringIds.load_data_fail, because both copy
         * R.string.load_data_fail.
         */
        public static final int load_data_fail = unnamed.R.string.load_data_fail;
        public static final int loading = unnamed.R.string.loading;
    }
}
