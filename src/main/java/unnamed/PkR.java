/*
 * Exposes the PK and ranking screens' drawable, id and layout resources under a separate class
 * name, using the same nested groups as R. Each field is a static final int copied from R when the
 * class initializes. Names that also appear in PayResourceIds or PickImageR, such as container,
 * hint, name and view_pager, hold the same int there.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class PkR {
    /**
     * Drawable resource ids for ImageView.setImageResource or ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int pk_avatar_default = unnamed.R.drawable.pk_avatar_default;
        /**
         * crown, rank and wing each come as three separate fields numbered 1 to 3, not as an
         * array. Picking one by a number means mapping the number to the field yourself, and the
         * only numbers covered are 1, 2 and 3.
         */
        public static final int quest_crown_1 = unnamed.R.drawable.quest_crown_1;
        public static final int quest_crown_2 = unnamed.R.drawable.quest_crown_2;
        public static final int quest_crown_3 = unnamed.R.drawable.quest_crown_3;
        /**
         * Four result icons: defeat, deuce, victory and wait. Each is its own resource, with no
         * ordering implied by its value.
         */
        public static final int quest_pk_result_icon_defeat = unnamed.R.drawable.quest_pk_result_icon_defeat;
        public static final int quest_pk_result_icon_deuce = unnamed.R.drawable.quest_pk_result_icon_deuce;
        public static final int quest_pk_result_icon_victory = unnamed.R.drawable.quest_pk_result_icon_victory;
        public static final int quest_pk_result_icon_wait = unnamed.R.drawable.quest_pk_result_icon_wait;
        public static final int quest_rank_1 = unnamed.R.drawable.quest_rank_1;
        public static final int quest_rank_2 = unnamed.R.drawable.quest_rank_2;
        public static final int quest_rank_3 = unnamed.R.drawable.quest_rank_3;
        public static final int quest_wing_1 = unnamed.R.drawable.quest_wing_1;
        public static final int quest_wing_2 = unnamed.R.drawable.quest_wing_2;
        public static final int quest_wing_3 = unnamed.R.drawable.quest_wing_3;
    }
    /**
     * View ids for findViewById. Each one finds a view only in a layout that declares it.
     */
    public static final class id {
        public static final int action_btn = unnamed.R.id.action_btn;
        public static final int all = unnamed.R.id.all;
        public static final int avatar = unnamed.R.id.avatar;
        public static final int avatar_image = unnamed.R.id.avatar_image;
        public static final int back = unnamed.R.id.back;
        public static final int bonus = unnamed.R.id.bonus;
        public static final int container = unnamed.R.id.container;
        public static final int crown = unnamed.R.id.crown;
        public static final int hint = unnamed.R.id.hint;
        /**
         * The my_ ids sit next to avatar, bonus, name and rank. Each pair is a separate id, so a
         * layout showing both sets has to declare both names.
         */
        public static final int my_avatar = unnamed.R.id.my_avatar;
        public static final int my_bonus = unnamed.R.id.my_bonus;
        public static final int my_name = unnamed.R.id.my_name;
        public static final int my_rank = unnamed.R.id.my_rank;
        public static final int name = unnamed.R.id.name;
        public static final int rank = unnamed.R.id.rank;
        public static final int rank_group = unnamed.R.id.rank_group;
        public static final int rank_image = unnamed.R.id.rank_image;
        public static final int rank_image_group = unnamed.R.id.rank_image_group;
        public static final int rank_state = unnamed.R.id.rank_state;
        public static final int recycler_view = unnamed.R.id.recycler_view;
        public static final int start_pk_btn = unnamed.R.id.start_pk_btn;
        /**
         * tab, today and all are separate ids. Views that use them are found only inside the
         * layouts that declare them.
         */
        public static final int tab = unnamed.R.id.tab;
        public static final int today = unnamed.R.id.today;
        public static final int view_pager = unnamed.R.id.view_pager;
        public static final int wing = unnamed.R.id.wing;
    }
    /**
     * Layout resource ids for LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        public static final int quest_pk_match_activity = unnamed.R.layout.quest_pk_match_activity;
        public static final int quest_pk_result_activity = unnamed.R.layout.quest_pk_result_activity;
        public static final int quest_rank_activity = unnamed.R.layout.quest_rank_activity;
        public static final int quest_rank_item = unnamed.R.layout.quest_rank_item;
        public static final int quest_rank_view = unnamed.R.layout.quest_rank_view;
    }
}
