package com.live.puzzle.feature.exchange.data;

import java.io.Serializable;

/**
 * The template of an exchangeable coupon: type, titles, usage text, validity and the per-kind
 * details. validTimeType 2 means valid for validTimeMils after it is received. Filled by JSON
 * parsing.
 */
public class CouponTemplate implements Serializable {
    private int type;
    private String title;
    private String subTitle;
    private String usageDesc;
    private int validTimeType;
    private long validTimeMils;
    private Details details;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUsageDesc() {
        return usageDesc;
    }

    public int getValidTimeType() {
        return validTimeType;
    }

    public long getValidTimeMils() {
        return validTimeMils;
    }

    public Details getDetails() {
        return details;
    }

    /** One detail per coupon kind; a kind that is not set stays null. */
    public static class Details implements Serializable {
        private TemplateDetail discountCouponTemplateDetail;

        public TemplateDetail getDiscountCouponTemplateDetail() {
            return discountCouponTemplateDetail;
        }
    }

    public static class TemplateDetail implements Serializable {
        private float discount;

        public float getDiscount() {
            return discount;
        }
    }
}
