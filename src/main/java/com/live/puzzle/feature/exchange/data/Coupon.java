/*
 * A serializable coupon record holding amounts, a validity window, a status code and a template.
 * The only field with a setter here is the availability flag; all other fields can only be read.
 * getTypeName is static and turns a type code into a display label, so callers can use it without
 * a Coupon instance.
 */
package com.live.puzzle.feature.exchange.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Coupon extends BaseData implements Serializable {
    /**
     * Status codes for comparing with getStatus(). The used, unused and expired codes are -1 to 1,
     * and the availability codes are 10 and 11, so a check against one group never matches the
     * other.
     */
    public static final  int  STATUS_USED       = 1;
    public static final  int  STATUS_UNUSED     = 0;
    public static final  int  STATUS_EXPIRED    = -1;
    public static final  int  STATUS_AVAILABLE  = 10;
    public static final  int  STATUS_UNAVAILABLE  = 11;

    /**
     * Type codes for getType(). getTypeName only recognises these three values.
     */
    public static final  int  TYPE_CASH    = 1;
    public static final  int  TYPE_DISCOUNT = 2;
    public static final  int  TYPE_RATE    = 3;

    private int type;
    private float cashAmount;
    private float discountAmount;
    private float priceBreakAmount;
    private String couponId;
    private int status;
    /**
     * Stored apart from status and can be changed after the object is built. Nothing here keeps it
     * in step with STATUS_AVAILABLE or STATUS_UNAVAILABLE.
     */
    private boolean available;
    private String msg;
    private long validEndTime;
    private long validStartTime;
    private CouponTemplate couponTemplate;

    public int getType() {
        return type;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public float getCashAmount() {
        return cashAmount;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getPriceBreakAmount() {
        return priceBreakAmount;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public long getValidEndTime() {
        return validEndTime;
    }

    public long getValidStartTime() {
        return validStartTime;
    }

    public CouponTemplate getCouponTemplate() {
        return couponTemplate;
    }

    /**
     * Starts from the generic label and replaces it only for codes 1, 2 and 3. Any other code,
     * such as 0 or 4, falls through the switch and returns the generic label.
     */
    public static String getTypeName(int type){
        String typeName = "优惠券";
        switch (type){
            case TYPE_CASH:
                typeName = "现金券";
                break;
            case TYPE_DISCOUNT:
                typeName = "满减券";
                break;
            case TYPE_RATE:
                typeName = "折扣券";
                break;
        }
        return typeName;
    }
}
