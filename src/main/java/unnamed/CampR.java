/*
 * Mirrors a few resource ids from unnamed.R in nested classes named like R's own, so callers reach
 * one color, five view ids and three layouts through CampR instead of R.
 */
package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class CampR {
    public static final class color {
        public static final int yellow_default = unnamed.R.color.yellow_default;
    }
    public static final class id {
        public static final int bg = unnamed.R.id.bg;
        public static final int count = unnamed.R.id.count;
        public static final int image = unnamed.R.id.image;
        public static final int product_container = unnamed.R.id.product_container;
        public static final int top = unnamed.R.id.top;
    }
    public static final class layout {
        public static final int camp_buy_head = unnamed.R.layout.camp_buy_head;
        public static final int camp_image = unnamed.R.layout.camp_image;
        public static final int camp_product_set_item = unnamed.R.layout.camp_product_set_item;
    }
}
