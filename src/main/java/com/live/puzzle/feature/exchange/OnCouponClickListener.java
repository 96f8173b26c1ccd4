package com.live.puzzle.feature.exchange;

import com.live.puzzle.feature.exchange.data.ExchangeCoupon;

/**
 * Told when the user taps the exchange action of a coupon.
 */
public interface OnCouponClickListener {
    void onClickCoupon(ExchangeCoupon coupon);
}
