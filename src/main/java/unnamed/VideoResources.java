/*
 * Three nested classes group the constants: IdRes for the views of the essay video player, and id
 * and layout for the stroke view and its fragment layout.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class VideoResources {
    /**
     * A plain nested class here, holding view ids despite sharing its name with the androidx
     * annotation.
     */
    public static final class IdRes {
        public static final int essay_video_container = unnamed.R.id.essay_video_container;
        public static final int essay_video_controller = unnamed.R.id.essay_video_controller;
        public static final int essay_video_cover = unnamed.R.id.essay_video_cover;
        public static final int essay_video_loading = unnamed.R.id.essay_video_loading;
        public static final int essay_video_play_big = unnamed.R.id.essay_video_play_big;
        public static final int essay_video_play_container = unnamed.R.id.essay_video_play_container;
        public static final int essay_video_view = unnamed.R.id.essay_video_view;
        public static final int essay_video_vip_buy = unnamed.R.id.essay_video_vip_buy;
        public static final int essay_video_vip_tip = unnamed.R.id.essay_video_vip_tip;
        public static final int essay_video_vip_tip_text = unnamed.R.id.essay_video_vip_tip_text;
    }
    /**
     * The lowercase names match R's own nested classes, so VideoResources.id.stroke_view reads
     * like R.id.stroke_view.
     */
    public static final class id {
        public static final int stroke_view = unnamed.R.id.stroke_view;
    }
    public static final class layout {
        public static final int fragment_stroke = unnamed.R.layout.fragment_stroke;
    }
}
