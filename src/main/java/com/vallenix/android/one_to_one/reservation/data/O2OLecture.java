/*
 * Holds what HomeActivity shows for a lecture: the description markup, the price range, the
 * slogan, the sale counters, the sale window, the sale status and the subjects offered for
 * purchase.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class O2OLecture extends BaseData {

    private long id;

    private String desc;

    private String promotionSlogan;

    /**
     * sales and salesLimit go to SaleTextHelper together with the sale window, for both the sale
     * text and the buy button state.
     */
    private int sales;

    private float floorPrice;

    private float topPrice;

    private int salesLimit;

    /**
     * The start and stop of the sale window are passed to SaleTextHelper together with
     * System.currentTimeMillis().
     */
    private long startSaleTime;

    private long stopSaleTime;

    private int saleStatus;

    /**
     * Handed to ChooseSubjectDialog as it is. getSubjects returns this same list, so a caller's
     * changes to it show up here.
     */
    private ArrayList<O2OSubject> subjects;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(float floorPrice) {
        this.floorPrice = floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(float topPrice) {
        this.topPrice = topPrice;
    }

    public int getSalesLimit() {
        return salesLimit;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public ArrayList<O2OSubject> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<O2OSubject> subjects) {
        this.subjects = subjects;
    }
}
