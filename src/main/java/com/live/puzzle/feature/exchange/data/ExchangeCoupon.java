/*
 * A serializable, settable coupon model for the exchange flow. Its constants are the same values
 * as Coupon's, so status and type codes mean the same thing in both classes. The type and the
 * discount come from the attached CouponTemplate when one is present. getType falls back to 0, and
 * getDiscountAmount falls back to the locally stored value. The time getters read startTime and
 * endTime under the same names Coupon uses, so callers can read both classes the same way.
 */
package com.live.puzzle.feature.exchange.data;

import com.live.puzzle.model.BaseModel;

import java.io.Serializable;

public class ExchangeCoupon extends BaseModel implements Serializable {

    /**
     * These match Coupon's status values one for one.
     */
    public static final  int  STATUS_USED       = 1;
    public static final  int  STATUS_UNUSED     = 0;
    public static final  int  STATUS_EXPIRED    = -1;
    public static final  int  STATUS_AVAILABLE  = 10;
    public static final  int  STATUS_UNAVAILABLE  = 11;

    /**
     * These match Coupon's type values one for one, so either class's getTypeName gives the same
     * label.
     */
    public static final  int  TYPE_CASH    = 1;
    public static final  int  TYPE_DISCOUNT = 2;
    public static final  int  TYPE_RATE    = 3;

    private int id;
    private int amount;
    private long startTime;
    private long endTime;
    private boolean canExchanged;
    /**
     * Typed as Object, so this class places no limit on what is stored here.
     */
    private Object contentType;
    private CouponTemplate userCouponTemplate;
    private double discountAmount;

    public int getId() {
        return id;
    }

    /**
     * Returns 0 when no template is attached. No TYPE_ constant equals 0, so getTypeName(0) gives
     * the generic label.
     */
    public int getType() {
    if (userCouponTemplate == null) return 0;
        return userCouponTemplate.getType();
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Reads the startTime field under Coupon's getter name.
     */
    public long getValidStartTime() {
        return startTime;
    }

    /**
     * Reads the endTime field under Coupon's getter name.
     */
    public long getValidEndTime() {
        return endTime;
    }

    public boolean isCanExchanged() {
        return canExchanged;
    }

    public Object getContentType() {
        return contentType;
    }

    public CouponTemplate getCouponTemplate() {
        return userCouponTemplate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCanExchanged(boolean canExchanged) {
        this.canExchanged = canExchanged;
    }

    public void setContentType(Object contentType) {
        this.contentType = contentType;
    }

    public void setUserCouponTemplate(CouponTemplate userCouponTemplate) {
        this.userCouponTemplate = userCouponTemplate;
    }

    public double getDiscountAmount() {
        // Follows template, then details, then the discount detail. If any link in that chain is
        // null, it returns the locally stored discountAmount instead. So setDiscountAmount only
        // changes the result when the template lacks that detail.
        if (userCouponTemplate != null && userCouponTemplate.getDetails() != null && userCouponTemplate.getDetails().getDiscountCouponTemplateDetail() != null) {
            return userCouponTemplate.getDetails().getDiscountCouponTemplateDetail().getDiscount();
        }
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Same code-to-label mapping as Coupon.getTypeName. An unknown code gives the generic label.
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
