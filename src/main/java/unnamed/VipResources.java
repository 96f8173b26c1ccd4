/*
 * Mirrors a few of the app's resource ids in nested classes named like R's own (drawable, id,
 * layout), so references such as VipResources.id.nick_view read like R.id.nick_view. Each value is
 * read from R when the class initializes, so it always matches R, and removing a resource breaks
 * compilation here.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class VipResources {
    /**
     * Lower-case nested class names follow R's convention on purpose.
     */
    public static final class drawable {
        public static final int icon_avatar_default = unnamed.R.drawable.icon_avatar_default;
    }
    public static final class id {
        public static final int avatar_view = unnamed.R.id.avatar_view;
        public static final int buy_view = unnamed.R.id.buy_view;
        public static final int cancel_view = unnamed.R.id.cancel_view;
        public static final int dialog_positive_btn = unnamed.R.id.dialog_positive_btn;
        public static final int main_container = unnamed.R.id.main_container;
        public static final int member_card_view = unnamed.R.id.member_card_view;
        public static final int member_icon_view = unnamed.R.id.member_icon_view;
        public static final int message_view = unnamed.R.id.message_view;
        public static final int nick_view = unnamed.R.id.nick_view;
        public static final int retry_view = unnamed.R.id.retry_view;
    }
    public static final class layout {
        public static final int vip_member_fragment = unnamed.R.layout.vip_member_fragment;
        public static final int vip_member_get_free_failed_dialog = unnamed.R.layout.vip_member_get_free_failed_dialog;
        public static final int vip_member_get_free_success_dialog = unnamed.R.layout.vip_member_get_free_success_dialog;
    }
}
