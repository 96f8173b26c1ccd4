package unnamed;

/** The app's R.id under another name: each field is the R field of the same name. */
public final class ViewIds {
    public static final int back = unnamed.R.id.back;
    public static final int cancel = unnamed.R.id.cancel;
    public static final int content_container = unnamed.R.id.content_container;
    public static final int coupon_container = unnamed.R.id.coupon_container;
    public static final int item_group = unnamed.R.id.item_group;
    public static final int item_name = unnamed.R.id.item_name;
    public static final int item_price = unnamed.R.id.item_price;
    public static final int item_set_group = unnamed.R.id.item_set_group;
    public static final int pay = unnamed.R.id.pay;
    public static final int recyclerview = unnamed.R.id.recyclerview;
    public static final int text = unnamed.R.id.text;
    public static final int title = unnamed.R.id.title;
}
