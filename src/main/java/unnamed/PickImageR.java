/*
 * Exposes the image picker's anim, drawable, id and layout resources under a separate class name.
 * Each field is a static final int copied from R when the class initializes. Names shared with
 * other alias classes, such as id.list_view and id.title_bar in PayResourceIds, hold the same int.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class PickImageR {
    /**
     * Animation resources, used for example with Activity.overridePendingTransition or
     * AnimationUtils.loadAnimation.
     */
    public static final class anim {
        public static final int activity_in = unnamed.R.anim.activity_in;
        public static final int activity_out = unnamed.R.anim.activity_out;
    }
    public static final class drawable {
        public static final int pick_image_download_bitmap = unnamed.R.drawable.pick_image_download_bitmap;
        public static final int pick_image_image_delete = unnamed.R.drawable.pick_image_image_delete;
    }
    /**
     * View ids for findViewById. Each one finds a view only in a layout that declares it, and null
     * otherwise.
     */
    public static final class id {
        public static final int bottom = unnamed.R.id.bottom;
        public static final int count = unnamed.R.id.count;
        public static final int empty_view = unnamed.R.id.empty_view;
        public static final int finish = unnamed.R.id.finish;
        public static final int image = unnamed.R.id.image;
        public static final int index = unnamed.R.id.index;
        public static final int list_view = unnamed.R.id.list_view;
        public static final int mask = unnamed.R.id.mask;
        /**
         * The same int as PkR.id.name, since both copy R.id.name.
         */
        public static final int name = unnamed.R.id.name;
        public static final int preview = unnamed.R.id.preview;
        public static final int title_bar = unnamed.R.id.title_bar;
    }
    /**
     * Layout resource ids for LayoutInflater.inflate or setContentView. The names are kept exactly
     * as they appear in R, so a renamed layout file must be renamed here too.
     */
    public static final class layout {
        public static final int pick_image_albums_fagment = unnamed.R.layout.pick_image_albums_fagment;
        public static final int pick_image_albums_image_item = unnamed.R.layout.pick_image_albums_image_item;
        public static final int pick_image_albums_item = unnamed.R.layout.pick_image_albums_item;
        public static final int pick_image_view_images_activity = unnamed.R.layout.pick_image_view_images_activity;
    }
}
