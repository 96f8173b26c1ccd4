/*
 * Carries the price breakdown for an order: total, deal, coupon and pay fees, plus the coupon used
 * and an invitation code, the last two settable. The fees are read-only here. getCouponFee widens
 * its float to double, while the others return float.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

public class DiscountInfo extends BaseData {
    private float couponFee;
    private float dealFee;
    private float payFee;
    private float totalFee;
    private Coupon userCoupon;
    private String invitationCode;

    public double getCouponFee() {
        return couponFee;
    }

    public float getDealFee() {
        return dealFee;
    }

    public float getPayFee() {
        return payFee;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public Coupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(Coupon userCoupon) {
        this.userCoupon = userCoupon;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
