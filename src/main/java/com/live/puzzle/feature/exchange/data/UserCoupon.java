package com.live.puzzle.feature.exchange.data;

import com.live.puzzle.model.BaseModel;

/**
 * One entry of the user's exchange history: what was exchanged (id, amount, content type) and the
 * coupon the user got for it.
 */
public class UserCoupon extends BaseModel {
    private int id;
    private int amount;
    private Object contentType;
    private Coupon userCoupon;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public Object getContentType() {
        return contentType;
    }

    public Coupon getUserCoupon() {
        return userCoupon;
    }
}
