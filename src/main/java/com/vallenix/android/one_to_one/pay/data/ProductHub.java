/*
 * Mutable holder pairing a ProductInfo with two DiscountInfo values, a default and a selected one,
 * each with a plain getter and setter; nothing here keeps the two discounts in step.
 */
package com.vallenix.android.one_to_one.pay.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pay.data.DiscountInfo;

public class ProductHub extends BaseData {
    private ProductInfo productInfo;
    private DiscountInfo defaultDiscountInfo;
    /**
     * Set independently of defaultDiscountInfo and stays null until a caller sets it.
     */
    private DiscountInfo selectedDiscountInfo;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public DiscountInfo getDefaultDiscountInfo() {
        return defaultDiscountInfo;
    }

    public void setDefaultDiscountInfo(DiscountInfo defaultDiscountInfo) {
        this.defaultDiscountInfo = defaultDiscountInfo;
    }

    public DiscountInfo getSelectedDiscountInfo() {
        return selectedDiscountInfo;
    }

    public void setSelectedDiscountInfo(DiscountInfo selectedDiscountInfo) {
        this.selectedDiscountInfo = selectedDiscountInfo;
    }
}
