/*
 * Describes one purchasable product option: its title, id, list and pay prices, period, and a
 * recommended flag with its text. All fields are read-only. getPrice widens the stored float to
 * double.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.common.data.BaseData;

public class ProductItem extends BaseData {

    private String title;
    private int id;
    private float payPrice;
    private float price;
    private int period;
    private boolean recommend;
    private String recommendDesc;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }


}
