package com.live.puzzle.feature.exchange.data;

import java.util.List;

/**
 * What the exchange screen shows: the user's balance in cents and the coupons on offer.
 */
public class ExchangeData {
    private int balance;
    private List<ExchangeCoupon> couponList;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<ExchangeCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ExchangeCoupon> couponList) {
        this.couponList = couponList;
    }
}
