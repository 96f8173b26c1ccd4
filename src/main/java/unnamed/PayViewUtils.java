/*
 * Static helpers for payment screens: money and card-number formatting, and binding of the coupon
 * row, whose click goes to a PayListener.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.vallenix.android.module.pay.data.RequestOrder;

import java.util.Locale;

public class PayViewUtils {
    /**
     * Same rule as PayChannelView.setTotalMoney but with the default locale, so 12.34 gives
     * "12.34" and 8.0 gives "8".
     */
    public static String formatMoney(double total) {
        double remainder = total % 0.1;
        return (remainder >= 0.001 && remainder < 0.099999) ?
                String.format("%.2f", total) :
                ((total % 1) >= 0.099999) ?
                        String.format("%.1f", total) :
                        String.valueOf((int) total);
    }

    /**
     * With a selected coupon the row shows its type name and a two-decimal discount; otherwise the
     * hint depends on editable. The click listener is set in both cases.
     */
    public static void bindCouponView(View view, boolean editable,
                                      DiscountInfo info, PayListener listener,
                                      RequestOrder order, int position){
        String type = "";
        String value = editable ? "选择优惠券" : "暂无可用优惠券";
        if (info != null && info.getUserCoupon() != null) {
            type = String.format("已选%s", Coupon.getTypeName(info.getUserCoupon().getType()));
            value = String.format(Locale.CHINA, "优惠%.2f元", info.getCouponFee());
        }
        new ViewBinder2(view)
                .setClickListener(R.id.pay_coupon_container,
                        v -> onCouponClicked(info, listener, position, order, v))
                .setText(R.id.pay_coupon_type, type)
                .setText(R.id.pay_coupon_detail, value)
        ;
    }

    private static void onCouponClicked(DiscountInfo info, PayListener listener, int position,
                                        RequestOrder order, View view) {
        // listener must be non-null; a missing coupon is passed on as null.
        listener.onCouponChanged(position,
                info != null ? info.getUserCoupon() : null, order);
    }

    /**
     * Null, or four characters or fewer, is returned untouched. Longer input loses its spaces and
     * gets a space after every fourth character, with the trailing space trimmed, so "12345678"
     * becomes "1234 5678".
     */
    public static String formatCardNumber(String rawCardNo){
        if (rawCardNo != null && rawCardNo.length() > 4){
            rawCardNo = rawCardNo.replaceAll(" ","");
            String  formatCardNo = "";
            for (int i = 0; i < rawCardNo.length(); i++){
                formatCardNo += rawCardNo.charAt(i);
                if ((i + 1) % 4 == 0){
                    formatCardNo += " ";
                }
            }
            return formatCardNo.trim();
        } else {
            return rawCardNo;
        }
    }
}
