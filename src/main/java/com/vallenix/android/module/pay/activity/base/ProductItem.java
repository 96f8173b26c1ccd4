package com.vallenix.android.module.pay.activity.base;

import com.vallenix.android.common.data.BaseData;

/**
 * Read-only holder for one purchasable product: id, title, period, list price, pay price, and a
 * recommendation flag with its text.
 */
public class ProductItem extends BaseData {
    private int id;
    private float price;
    private float payPrice;
    private String recommendDesc;
    private int period;
    private boolean recommend;
    private String title;

    public float getPayPrice() {
        return payPrice;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public int getId() {
        return id;
    }

    /**
     * The float field is widened to double here, while getPayPrice keeps float, so the two prices
     * come back as different types.
     */
    public double getPrice() {
        return price;
    }

    public int getPeriod() {
        return period;
    }

}
