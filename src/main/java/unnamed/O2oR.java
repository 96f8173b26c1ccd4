package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class O2oR {
    public static final class color {
        public static final int fb_black = unnamed.R.color.fb_black;
    }
    public static final class drawable {
        public static final int o2o_image_add = unnamed.R.drawable.o2o_image_add;
    }
    public static final class id {
        public static final int image = unnamed.R.id.image;
    }
    public static final class layout {
        public static final int o2o_image_item = unnamed.R.layout.o2o_image_item;
    }
}
