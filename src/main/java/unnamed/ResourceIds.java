/*
 * Gives R's ids a second class name in the groups AttrIds, DimenIds, DrawableIds, IdIds and
 * LayoutIds, with each field holding the R field of the same name.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class ResourceIds {
    public static final class AttrIds {
        /**
         * An attribute id is resolved through the current theme and is not a value in itself.
         */
        public static final int subject_tag_text = unnamed.R.attr.subject_tag_text;
        public static final int text_content = unnamed.R.color.text_content;
    }
    public static final class DimenIds {
        /**
         * A dimension resource id, not a pixel size; Resources converts it to pixels for the
         * current density.
         */
        public static final int text_large = unnamed.R.dimen.text_large;
    }
    public static final class DrawableIds {
        public static final int btn_round_content_bg_dark = unnamed.R.drawable.btn_round_content_bg_dark;
        public static final int checked_blue = unnamed.R.drawable.checked_blue;
        public static final int course_btn_round_white = unnamed.R.drawable.course_btn_round_white;
    }
    /**
     * These view ids are for findViewById, which returns null when the inflated layout has no view
     * with that id.
     */
    public static final class IdIds {
        public static final int arrow = unnamed.R.id.arrow;
        public static final int content_container = unnamed.R.id.content_container;
        public static final int courseset_name = unnamed.R.id.courseset_name;
        public static final int delete_btn = unnamed.R.id.delete_btn;
        public static final int essay_new_ball = unnamed.R.id.essay_new_ball;
        public static final int profile_item = unnamed.R.id.profile_item;
        public static final int quiz_name = unnamed.R.id.quiz_name;
        public static final int recycler_view = unnamed.R.id.recycler_view;
        public static final int subject_name = unnamed.R.id.subject_name;
    }
    /**
     * Layout resource ids to pass to LayoutInflater.inflate.
     */
    public static final class LayoutIds {
        public static final int adapter_profile_select = unnamed.R.layout.adapter_profile_select;
        public static final int item_view_subscribed_subject = unnamed.R.layout.item_view_subscribed_subject;
        public static final int view_item_candidate_courseset = unnamed.R.layout.view_item_candidate_courseset;
        public static final int view_item_candidate_quiz = unnamed.R.layout.view_item_candidate_quiz;
        public static final int view_item_candidate_subject = unnamed.R.layout.view_item_candidate_subject;
        public static final int view_select_subject_pad = unnamed.R.layout.view_select_subject_pad;
    }
}
