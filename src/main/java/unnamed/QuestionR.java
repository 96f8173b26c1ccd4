package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class QuestionR {
    public static final class drawable {
        public static final int question_card_bg = unnamed.R.drawable.question_card_bg;
        public static final int solution_member_group_title_bg = unnamed.R.drawable.solution_member_group_title_bg;
    }
    public static final class id {
        public static final int pay_member = unnamed.R.id.pay_member;
        public static final int section_head_tip = unnamed.R.id.section_head_tip;
        public static final int section_head_title = unnamed.R.id.section_head_title;
    }
    public static final class layout {
        public static final int solution_member_group_head_view = unnamed.R.layout.solution_member_group_head_view;
    }
}
