/*
 * UserOrderLogisticsInfo holds an order's shipping details: a tracking URL, a delivered flag, the
 * carrier name and the carrier's order number as a string. It is parcelled inside UserOrder.
 * orderId is filled only by fix, which parses the string number. orderId is never parcelled, so a
 * copy rebuilt from a Parcel has orderId 0 until fix runs on it.
 */
package com.vallenix.android.module.pay.orderlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class UserOrderLogisticsInfo extends BaseData implements Parcelable {
    private String logisticsUrl;
    private boolean delivered;
    private String logisticsCompany;
    private long orderId;
    private String logisticsOrderId;

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    /**
     * If logisticsOrderId is "12345", orderId becomes 12345. If it is null, blank, non-numeric or
     * too large for a long, the exception is swallowed and orderId keeps its previous value.
     */
    public void fix() {
        try {
            orderId = Long.parseLong(logisticsOrderId);
        } catch (Exception ignored) {}
    }

    /**
     * Four fields are read in writeToParcel's order; orderId is not among them.
     */
    protected UserOrderLogisticsInfo(Parcel in) {
        logisticsUrl = in.readString();
        delivered = in.readByte() != 0;
        logisticsCompany = in.readString();
        logisticsOrderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(logisticsUrl);
        dest.writeByte((byte) (delivered ? 1 : 0));
        dest.writeString(logisticsCompany);
        dest.writeString(logisticsOrderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserOrderLogisticsInfo> CREATOR = new Creator<UserOrderLogisticsInfo>() {

        @Override
        public UserOrderLogisticsInfo createFromParcel(Parcel in) {
            return newUserOrderLogisticsInfo(in);
        }

        @Override
        public UserOrderLogisticsInfo[] newArray(int size) {
            return newUserOrderLogisticsInfoArray(size);
        }

        protected UserOrderLogisticsInfo newUserOrderLogisticsInfo(Parcel in) {
            return  new UserOrderLogisticsInfo(in);
        }

        protected UserOrderLogisticsInfo[] newUserOrderLogisticsInfoArray(int size) {
            return new UserOrderLogisticsInfo[size];
        }
    };
}
