package unnamed;

/**
 * Cache keys of rendered label bitmaps.
 */
public class LabelCacheKeys {

    /** One key per label text, background drawable and theme. */
    public static String create(String label, int drawableId, String theme) {
        return "ubb_label_" + label + "_" + drawableId + "_" + theme;
    }
}
