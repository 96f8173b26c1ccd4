/*
 * Mirrors a few entries of the app's generated R class under nested classes of the same names, so
 * EssayResources.id.title yields exactly R.id.title; each field only copies a value.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class EssayResources {
    /**
     * Each field is initialized from the R field of the same name, so adding a field here needs a
     * resource with that name, or R lacks the field and compilation fails.
     */
    public static final class drawable {
        public static final int vip_video_icon = unnamed.R.drawable.vip_video_icon;
    }
    public static final class id {
        public static final int back_arrow = unnamed.R.id.back_arrow;
        public static final int finish_count = unnamed.R.id.finish_count;
        public static final int finish_status = unnamed.R.id.finish_status;
        public static final int guide_confirm_view = unnamed.R.id.guide_confirm_view;
        public static final int guide_content_view = unnamed.R.id.guide_content_view;
        public static final int guide_do_not_remind_view = unnamed.R.id.guide_do_not_remind_view;
        public static final int guide_title_view = unnamed.R.id.guide_title_view;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int pull_refresh_container = unnamed.R.id.pull_refresh_container;
        public static final int subtitle = unnamed.R.id.subtitle;
        public static final int title = unnamed.R.id.title;
        public static final int title_expand_flag = unnamed.R.id.title_expand_flag;
        public static final int view_touch_image = unnamed.R.id.view_touch_image;
    }
    public static final class layout {
        public static final int activity_image = unnamed.R.layout.activity_image;
        public static final int essay_list_fragment = unnamed.R.layout.essay_list_fragment;
        public static final int essay_mini_jam_guide_fragment = unnamed.R.layout.essay_mini_jam_guide_fragment;
    }
    /**
     * These ints are resource ids, not text; they must be resolved through getString or a similar
     * call to get the words.
     */
    public static final class string {
        public static final int error_image_not_exists = unnamed.R.string.error_image_not_exists;
        public static final int loading_image = unnamed.R.string.loading_image;
        public static final int tip_load_failed_server_error = unnamed.R.string.tip_load_failed_server_error;
    }
}
