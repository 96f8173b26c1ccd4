/*
 * Holds a titled set of purchasable camp products read from server data. Each product carries its
 * original and discounted price; a coupon chosen on the device, once set, replaces both in the
 * price getters. Transient fields are skipped by Gson, so this coupon state is never read from or
 * written to JSON.
 */
package com.vallenix.android.training_camp.buy;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.data.DiscountInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampProductItemSet extends BaseData {

  private String title;

  private List<CampProductItem> contents;


  public String getTitle() {
    return title;
  }

  public List<CampProductItem> getContents() {
    return contents;
  }

  public static class CampProductItem extends BaseData {

    private int contentType;

    /**
     * Accepts either shortTitle or shortTile as the JSON key.
     */
    @SerializedName(value = "shortTitle", alternate = "shortTile")
    private String shortTitle;

    private String title;

    private int id;

    // 原价
    private float price;

    // 优惠价
    private float payPrice;

    transient private DiscountInfo discountInfo;

    public DiscountInfo getDiscountInfo() {
      return discountInfo;
    }

    public void setDiscountInfo(DiscountInfo discountInfo) {
      this.discountInfo = discountInfo;
    }

    transient private DiscountInfo userSelectedCoupon;

    public DiscountInfo getUserSelectedCoupon() {
      return userSelectedCoupon;
    }

    public void setUserSelectedCoupon(DiscountInfo userSelectedCoupon) {
      this.userSelectedCoupon = userSelectedCoupon;
    }

    public int getContentType() {
      return contentType;
    }

    public int getId() {
      return id;
    }

    public float getPayPrice() {
      // With a coupon of payFee 79 and totalFee 99, getPayPrice gives 79 and getPrice gives 99
      // whatever the stored prices are.
      if (userSelectedCoupon != null) {
        return userSelectedCoupon.getPayFee();
      }
      return payPrice;
    }

    public float getPrice() {
      if (userSelectedCoupon != null) {
        return userSelectedCoupon.getTotalFee();
      }
      return price;
    }

    public String getShortTitle() {
      return shortTitle;
    }

    public String getTitle() {
      return title;
    }
  }

  static class FeeCalculate extends BaseData {

    private float couponFee;

    private float payFee;

    private float totalFee;


  }
}
