/*
 * Builds the order submitted for payment: items, coupon, fees, address, dealer code, agreement
 * flag, source tag and a business context string. Callers fill it through setters. equals decides
 * whether two orders match on fees, address, agreement, coupon and the item set, ignoring item
 * order. A deprecated callback can be attached to observe the start and result of a payment.
 * logStartPay and logPayResult forward to that callback only when one is set.
 */
package com.vallenix.android.module.pay.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import unnamed.CollectionUtils;

public class RequestOrder extends BaseData implements Serializable{
    private List<Item> contents;
    private String couponId;
    private float payFee;
    private float totalFee;
    private int userAddressId;
    private String dealerCode;
    private boolean signAgreement;

    /**
     * Written to and read from JSON under the key fb_source rather than the field name.
     */
    @SerializedName("fb_source")
    private String source;

    /**
     * transient keeps the callback out of Java serialization and out of Gson's JSON. It is
     * therefore lost once the order is serialized and must be set again on the copy.
     */
    @Deprecated
    private transient OrderLogCallback orderLogCallback;

    @Deprecated
    public void setOrderLogCallback(OrderLogCallback orderLogCallback) {
        this.orderLogCallback = orderLogCallback;
    }

    public interface OrderLogCallback {
        void onStartPay(String prefix);
        void onPayResult(String prefix, boolean succ);
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setContents(List<RequestOrder.Item> contents) {
        this.contents = contents;
    }

    public void setPayFee(float payFee) {
        this.payFee = payFee;
    }

    public float getPayFee() {
        return payFee;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public void setSignAgreement(boolean signAgreement) {
        this.signAgreement = signAgreement;
    }

    public void setUserAddressId(int userAddressId) {
        this.userAddressId = userAddressId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    private String bizContext;

    public String getBizContext() {
        return bizContext;
    }

    public void setBizContext(String bizContext) {
        this.bizContext = bizContext;
    }

    /**
     * Does nothing when no callback was set, so both log methods can be called unconditionally.
     */
    public void logStartPay(String prefix) {
        if (orderLogCallback != null) {
            orderLogCallback.onStartPay(prefix);
        }
    }

    public void logPayResult(String prefix, boolean succ) {
        if (orderLogCallback != null) {
            orderLogCallback.onPayResult(prefix, succ);
        }
    }

    /**
     * Orders are equal when fees, address, agreement flag and coupon id match and their item lists
     * hold the same items in any order. dealerCode, source and bizContext are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RequestOrder))
            return false;
        if (obj == this)
            return true;
        RequestOrder other = (RequestOrder) obj;
        // getTotalFee returns double and is compared against the float field, which Java widens
        // before comparing, so the same stored float compares equal. TextUtils.equals treats two
        // null coupon ids as equal.
        boolean couponEq = other.getPayFee() == this.payFee
        && other.getTotalFee() == this.totalFee
        && other.userAddressId == this.userAddressId
        && other.signAgreement == this.signAgreement
        && TextUtils.equals(other.couponId, this.couponId);
        if (!couponEq) {
            return false;
        }

        // 两边都为空视为相同，仅一边为空视为不同
        if (CollectionUtils.isEmpty(other.contents)
        && CollectionUtils.isEmpty(contents)) {
            return true;
        }
        if (CollectionUtils.isNotEmpty(other.contents)
            && CollectionUtils.isEmpty(contents)) {
            return false;
        }
        if (CollectionUtils.isEmpty(other.contents)
            && CollectionUtils.isNotEmpty(contents)) {
            return false;
        }

        // Both lists are non-empty here. With equal sizes, each item of other must appear in
        // contents, so [A, B] and [B, A] are equal.
        if (other.contents.size() != contents.size())
            return false;
        for (Item item : other.contents) {
            if (!contents.contains(item))
                return false;
        }
        return true;
    }

    /**
     * One order line: a content type code from the constants below, a product id serialized under
     * the key id, and a quantity.
     */
    public static class Item extends BaseData implements Serializable{
        // 课程
        public static final int TYPE_KE = 0;
        public static final int TYPE_BOOK = 1;
        // 申论
        public static final int TYPE_SHENLUN = 2;

        // 套餐
        public static final int TYPE_KE_SET = 3;

        public static final int TYPE_EXTRA_INCODE = 4;

        // 充值
        public static final int TYPE_RECHARGE = 5;

        public static final int TYPE_INTERVIEW = 6;

        //团购
        public static final int TYPE_GROUPON = 7;

        public static final int TYPE_MEMBER = 8;

        // 积分商品
        public static final int TYPE_POINT = 9;

        public static final int TYPE_INTERVIEW_REMARK = 10;

        // 申论纸质报告
        public static final long TYPE_SHENLUN_PRODUCT_PAPER = 200001;

        // 申论单题报告
        public static final long TYPE_SHENLUN_PRODUCT_SIGNLE = 200002;
        private int contentType;

        @SerializedName("id")
        private long productId;
        private int quantity;

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields equals uses, so equal items hash alike. For example,
            // contentType 1, quantity 2 and productId 5 give 1024 + 512 + 5 = 1541.
            return (int) ((contentType << 10) + (quantity << 8) + productId);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Item))
                return false;
            if (obj == this)
                return true;
            Item item = (Item) obj;
            return item.contentType == this.contentType
                    && item.quantity == this.quantity
                    && item.productId == this.productId;
        }
    }
}
