package unnamed;

/** The app's R under another name: each field is the R field of the same name. */
public final class TrainingCampR {
    public static final class LayoutIds {
        public static final int camp_buy_activity = unnamed.R.layout.camp_buy_activity;
    }
    public static final class ViewIds {
        public static final int buy = unnamed.R.id.buy;
        public static final int pay_btn = unnamed.R.id.pay_btn;
        public static final int pay_total_money = unnamed.R.id.pay_total_money;
        public static final int pay_total_tip = unnamed.R.id.pay_total_tip;
        public static final int recyclerview = unnamed.R.id.recyclerview;
        public static final int sale_limit = unnamed.R.id.sale_limit;
        public static final int sale_time = unnamed.R.id.sale_time;
        public static final int title_bar = unnamed.R.id.title_bar;
    }
}
