/*
 * Holds one user coupon: its amounts, validity window, status, type, message and a nested template
 * with display text. Only availability can be changed after creation. getTypeName turns a type
 * code into a Chinese label for display. Both classes are Serializable, so a Coupon can be passed
 * whole, template included, through Java serialization.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class Coupon extends BaseData implements Serializable {

    /**
     * Status codes stored in status. The values are not contiguous, with 10 and 11 kept apart from
     * the range -1 to 1.
     */
    public static final int STATUS_EXPIRED = -1;
    public static final int STATUS_UNUSED = 0;
    public static final int STATUS_USED = 1;
    public static final int STATUS_AVAILABLE = 10;
    public static final int STATUS_UNAVAILABLE = 11;


    public static final int TYPE_CASH = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_RATE = 3;


    private boolean available;//是否可用
    private float cashAmount;
    private float discountAmount;
    private float priceBreakAmount;
    private String couponId;// id
    private CouponTemplate couponTemplate;
    private String msg;
    private int status;
    private int type;// 优惠券类型
    private long validEndTime;
    private long validStartTime;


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
     * Maps 1 to the cash-coupon label, 2 to the spend-threshold (满减) label and 3 to the
     * percentage-discount label. Any other code, for example 0, falls back to the generic coupon
     * label.
     */
    public static String getTypeName(int type) {
        String name;
        switch (type) {
            case Coupon.TYPE_CASH:
                name = "现金券";
                break;
            case Coupon.TYPE_DISCOUNT:
                name = "满减券";
                break;
            case Coupon.TYPE_RATE:
                name = "折扣券";
                break;
            default :
                name = "优惠券";
        }
        return name;
    }

    //模板
    public static class CouponTemplate extends BaseData implements Serializable {
        private String subTitle;// 副标题
        private String title;// 标题
        /**
         * Kept separately from the coupon's own type; nothing here checks that the two match.
         */
        private int type;
        private String usageDesc;

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUsageDesc() {
            return usageDesc;
        }
    }

}
