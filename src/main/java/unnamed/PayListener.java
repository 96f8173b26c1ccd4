/*
 * Callbacks a payment form raises when the total, channel, goods count, address or coupon changes
 * at a row position, plus a hook for payment errors.
 */
package unnamed;

import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.pay.data.Coupon;
import com.vallenix.android.module.pay.data.RequestOrder;

public interface PayListener {
    void onAmountChanged(double total);
    void onChannelChanged(int position);
    void onGoodsChanged(int position, long goodsId, int count);
    void onAddressChanged(int position, Address address);
    void onCouponChanged(int position, Coupon coupon, RequestOrder order);

    void onPayError(Throwable e);
}
