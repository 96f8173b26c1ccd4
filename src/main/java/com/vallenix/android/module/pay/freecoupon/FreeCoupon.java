/*
 * Data holder for a gift of coupons: an id, a status, a title, a description and a list of coupon
 * templates. Each template has a type, titles, a validity window and a Details object. Details
 * carries up to three TemplateDetail variants, for cash, price-break and discount coupons, and
 * each variant holds an amount and a discount. Only shouldShow holds logic; every other member is
 * a getter.
 */
package com.vallenix.android.module.pay.freecoupon;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;

/**
 * 赠送的优惠券
 */
public class FreeCoupon extends BaseData {

    private int id;
    private int status;
    private String title;
    private String desc;
    private List<CouponTemplate> couponTemplates;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<CouponTemplate> getCouponTemplates() {
        return couponTemplates;
    }

    /**
     * True only when status is 1 and the template list is non-null and non-empty; for example,
     * status 1 with an empty list returns false.
     */
    public boolean shouldShow() {
        return status == 1 && CollectionUtils.isNotEmpty(couponTemplates);
    }

    public static class CouponTemplate extends BaseData {
        private Details details;
        private int type;
        private String title;
        private String subTitle;
        private long startValidTime;
        private long endValidTime;

        /**
         * Package-private no-argument constructor, so code outside this package cannot create
         * templates with new.
         */
        CouponTemplate() {
        }

        public Details getDetails() {
            return details;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public long getStartValidTime() {
            return startValidTime;
        }

        public long getEndValidTime() {
            return endValidTime;
        }
    }

    /**
     * Holds one field per coupon kind; which of them are set is decided by the data, not by this
     * class.
     */
    public static class Details extends BaseData {
        private TemplateDetail cashCouponTemplateDetail;
        private TemplateDetail priceBreakCouponTemplateDetail;
        private TemplateDetail discountCouponTemplateDetail;

        Details() {
        }

        public TemplateDetail getCashCouponTemplateDetail() {
            return cashCouponTemplateDetail;
        }

        public TemplateDetail getPriceBreakCouponTemplateDetail() {
            return priceBreakCouponTemplateDetail;
        }

        public TemplateDetail getDiscountCouponTemplateDetail() {
            return discountCouponTemplateDetail;
        }
    }

    public static class TemplateDetail extends BaseData {
        private float amount;
        private float discount;

        TemplateDetail() {
        }

        /**
         * 面值
         */
        public float getAmount() {
            return amount;
        }

        /**
         * 折扣
         */
        public float getDiscount() {
            return discount;
        }
    }
}
