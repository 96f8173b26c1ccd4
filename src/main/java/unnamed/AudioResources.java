/*
 * Groups the resource ids of the audio view by kind, so audio player code refers to its layout,
 * drawables and view ids through one holder.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class AudioResources {
    /**
     * Play and pause button images, with a separate image for play when it is disabled.
     */
    public static final class Drawables {
        public static final int fb_audio_view_pause = unnamed.R.drawable.fb_audio_view_pause;
        public static final int fb_audio_view_play = unnamed.R.drawable.fb_audio_view_play;
        public static final int fb_audio_view_play_disable = unnamed.R.drawable.fb_audio_view_play_disable;
    }
    public static final class Ids {
        public static final int fb_audio_progress = unnamed.R.id.fb_audio_progress;
        public static final int fb_audio_time_curr = unnamed.R.id.fb_audio_time_curr;
        public static final int fb_audio_time_total = unnamed.R.id.fb_audio_time_total;
    }
    public static final class Layouts {
        public static final int fb_audio_view = unnamed.R.layout.fb_audio_view;
    }
}
