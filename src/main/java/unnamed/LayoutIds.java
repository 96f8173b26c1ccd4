package unnamed;

/** The app's R.layout under another name: each field is the R field of the same name. */
public final class LayoutIds {
    public static final int camp_product_item = unnamed.R.layout.camp_product_item;
    public static final int camp_product_items_view = unnamed.R.layout.camp_product_items_view;
}
