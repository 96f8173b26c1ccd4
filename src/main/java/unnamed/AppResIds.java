/*
 * Re-exports another set of ids from the app's R, most of whose names carry the interview_qa
 * prefix, along with audio recording and fb colour entries. Each final field holds the same int as
 * the R field it reads. Several entries overlap other alias classes: transparent, list, title,
 * cancel, ok and save_succ match AppRes, while score_bar, content_container, fb_white and
 * submit_failed match AppResources. As a result, ids compare equal across these classes. Removing
 * any named resource from the app breaks compilation here.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AppResIds {
    /**
     * Color resource ids to be resolved through a Context before use; fb_white is the same int as
     * AppResources.Colors.fb_white.
     */
    public static final class color {
        /**
         * A color id sharing its prefix with the audio_record_activity layout id below, but a
         * different resource type with a different int.
         */
        public static final int audio_record_activity_bg = unnamed.R.color.audio_record_activity_bg;
        public static final int fb_blue = unnamed.R.color.fb_blue;
        public static final int fb_gray = unnamed.R.color.fb_gray;
        public static final int fb_white = unnamed.R.color.fb_white;
        public static final int fb_yellow = unnamed.R.color.fb_yellow;
        public static final int interview_qa_time_gray = unnamed.R.color.interview_qa_time_gray;
        public static final int interview_qa_unfinished_red = unnamed.R.color.interview_qa_unfinished_red;
        /**
         * Same int as AppRes.color.transparent.
         */
        public static final int transparent = unnamed.R.color.transparent;
    }
    /**
     * Drawable ids; the five interview_qa_upload entries are separate resources, so changing from
     * one to another means passing a different id, for example to setImageResource.
     */
    public static final class drawable {
        public static final int interview_qa_avatar_default = unnamed.R.drawable.interview_qa_avatar_default;
        public static final int interview_qa_correction_place_holder = unnamed.R.drawable.interview_qa_correction_place_holder;
        public static final int interview_qa_upload_fail = unnamed.R.drawable.interview_qa_upload_fail;
        public static final int interview_qa_upload_retry = unnamed.R.drawable.interview_qa_upload_retry;
        public static final int interview_qa_upload_start = unnamed.R.drawable.interview_qa_upload_start;
        public static final int interview_qa_upload_stop = unnamed.R.drawable.interview_qa_upload_stop;
        public static final int interview_qa_upload_succ = unnamed.R.drawable.interview_qa_upload_succ;
        public static final int mic_stop = unnamed.R.drawable.mic_stop;
        public static final int mic_white = unnamed.R.drawable.mic_white;
    }
    /**
     * View ids; an id resolves with findViewById only inside a layout that declares it, and list,
     * title, title_bar, score_bar and content_container are also carried by other alias classes
     * with the same ints because each reads the same R.id field.
     */
    public static final class id {
        public static final int add_audio = unnamed.R.id.add_audio;
        public static final int add_image = unnamed.R.id.add_image;
        public static final int audio_name = unnamed.R.id.audio_name;
        public static final int avatar = unnamed.R.id.avatar;
        public static final int back = unnamed.R.id.back;
        public static final int bg_video = unnamed.R.id.bg_video;
        public static final int big_image = unnamed.R.id.big_image;
        public static final int comment = unnamed.R.id.comment;
        public static final int content_container = unnamed.R.id.content_container;
        public static final int correction_audio_container = unnamed.R.id.correction_audio_container;
        public static final int correction_image = unnamed.R.id.correction_image;
        public static final int delete_btn = unnamed.R.id.delete_btn;
        public static final int download_progress = unnamed.R.id.download_progress;
        public static final int download_size = unnamed.R.id.download_size;
        public static final int download_status_img = unnamed.R.id.download_status_img;
        public static final int download_tip = unnamed.R.id.download_tip;
        public static final int download_title = unnamed.R.id.download_title;
        /**
         * evaluate_score, score_bar and score_edit are three separate view ids; each must be
         * looked up on its own.
         */
        public static final int evaluate_score = unnamed.R.id.evaluate_score;
        public static final int exercise_desc = unnamed.R.id.exercise_desc;
        public static final int exercise_start = unnamed.R.id.exercise_start;
        public static final int exercise_time = unnamed.R.id.exercise_time;
        public static final int homework_name = unnamed.R.id.homework_name;
        public static final int homework_score_container = unnamed.R.id.homework_score_container;
        public static final int image_recycler = unnamed.R.id.image_recycler;
        public static final int input = unnamed.R.id.input;
        public static final int input_container = unnamed.R.id.input_container;
        /**
         * Same int as AppRes.id.list.
         */
        public static final int list = unnamed.R.id.list;
        public static final int list_wrapper = unnamed.R.id.list_wrapper;
        public static final int main_container = unnamed.R.id.main_container;
        /**
         * name and nickName are separate ids; nickName keeps its camel case on the R side because
         * R copies the XML id as written.
         */
        public static final int name = unnamed.R.id.name;
        public static final int next_question = unnamed.R.id.next_question;
        public static final int nickName = unnamed.R.id.nickName;
        public static final int open_question_detail = unnamed.R.id.open_question_detail;
        /**
         * playBtn is camel case and play_audio_view snake case; the R references must keep the XML
         * spelling, so only the field names on the left could be made uniform.
         */
        public static final int playBtn = unnamed.R.id.playBtn;
        public static final int play_audio_view = unnamed.R.id.play_audio_view;
        public static final int question_float_area = unnamed.R.id.question_float_area;
        public static final int question_float_bg = unnamed.R.id.question_float_bg;
        public static final int question_float_desc = unnamed.R.id.question_float_desc;
        /**
         * question_index, question_number and question_status are three distinct view ids.
         */
        public static final int question_index = unnamed.R.id.question_index;
        public static final int question_number = unnamed.R.id.question_number;
        public static final int question_status = unnamed.R.id.question_status;
        public static final int recycler_view = unnamed.R.id.recycler_view;
        public static final int remain_time = unnamed.R.id.remain_time;
        /**
         * Same int as AppResources.IdRes.score_bar, read from R.id.score_bar.
         */
        public static final int score_bar = unnamed.R.id.score_bar;
        public static final int score_edit = unnamed.R.id.score_edit;
        public static final int status = unnamed.R.id.status;
        public static final int student_video = unnamed.R.id.student_video;
        public static final int submit_btn = unnamed.R.id.submit_btn;
        public static final int time = unnamed.R.id.time;
        public static final int tip = unnamed.R.id.tip;
        /**
         * title and title_bar are two different ids; title_bar also appears as
         * AppResources.id.title_bar and IdRes.title_bar.
         */
        public static final int title = unnamed.R.id.title;
        public static final int title_bar = unnamed.R.id.title_bar;
        public static final int video_status = unnamed.R.id.video_status;
    }
    /**
     * Layout ids; audio_record_activity is a layout while color.audio_record_activity_bg is a
     * color, so the shared prefix does not make them interchangeable.
     */
    public static final class layout {
        public static final int audio_record_activity = unnamed.R.layout.audio_record_activity;
        public static final int interview_qa_activity_evaluate = unnamed.R.layout.interview_qa_activity_evaluate;
        public static final int interview_qa_activity_homework_list = unnamed.R.layout.interview_qa_activity_homework_list;
        public static final int interview_qa_activity_homework_to_correct_list = unnamed.R.layout.interview_qa_activity_homework_to_correct_list;
        public static final int interview_qa_activity_teacher_list = unnamed.R.layout.interview_qa_activity_teacher_list;
        public static final int interview_qa_item_add_correction_image = unnamed.R.layout.interview_qa_item_add_correction_image;
        public static final int interview_qa_item_edit_audio = unnamed.R.layout.interview_qa_item_edit_audio;
        public static final int interview_qa_item_homework = unnamed.R.layout.interview_qa_item_homework;
        public static final int interview_qa_item_homework_to_correct = unnamed.R.layout.interview_qa_item_homework_to_correct;
        public static final int interview_qa_item_qa_teacher = unnamed.R.layout.interview_qa_item_qa_teacher;
        public static final int interview_qa_student_answer_upload_activity = unnamed.R.layout.interview_qa_student_answer_upload_activity;
        public static final int interview_qa_student_exercise_answer_activity = unnamed.R.layout.interview_qa_student_exercise_answer_activity;
        public static final int interview_qa_student_exercise_desc_activity = unnamed.R.layout.interview_qa_student_exercise_desc_activity;
        public static final int interview_qa_video_upload_item = unnamed.R.layout.interview_qa_video_upload_item;
    }
    /**
     * String ids for getString; cancel, ok and save_succ equal the AppRes.string fields of the
     * same name, and submit_failed equals AppResources.string.submit_failed.
     */
    public static final class string {
        public static final int cancel = unnamed.R.string.cancel;
        public static final int interview_qa_homework_to_be_correct = unnamed.R.string.interview_qa_homework_to_be_correct;
        public static final int interview_qa_max_audio_count_limit_tip = unnamed.R.string.interview_qa_max_audio_count_limit_tip;
        public static final int interview_qa_student_answer = unnamed.R.string.interview_qa_student_answer;
        public static final int interview_qa_video_not_upload = unnamed.R.string.interview_qa_video_not_upload;
        public static final int interview_qa_view_correction = unnamed.R.string.interview_qa_view_correction;
        public static final int load_data_fail = unnamed.R.string.load_data_fail;
        public static final int ok = unnamed.R.string.ok;
        public static final int save_fail = unnamed.R.string.save_fail;
        public static final int save_succ = unnamed.R.string.save_succ;
        /**
         * Last entry; ids added to R are not picked up here until a line is written by hand.
         */
        public static final int submit_failed = unnamed.R.string.submit_failed;
    }
}
