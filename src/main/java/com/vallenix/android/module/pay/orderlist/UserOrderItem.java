/*
 * UserOrderItem is a single line item inside a UserOrder: its fee, title, thumbnail URL, content
 * type, status and an optional lecture summary. It is Parcelable so it can travel inside its
 * parent order's item list. The parent reads and writes the items through the CREATOR. isCanceled
 * reads the item's own status with the parent's status codes.
 */
package com.vallenix.android.module.pay.orderlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

public class UserOrderItem extends BaseData implements Parcelable {
    private float payFee;
    private String contentTitle;
    private Lecture lectureSummary;
    private int status;
    private int contentType;
    private String contentThumbUrl;

    public Lecture getLectureSummary() {
        return lectureSummary;
    }

    public float getPayFee() {
        return payFee;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    /**
     * Only the value -1 counts as canceled; unpaid (0), paid (1) and any other value all return
     * false.
     */
    public boolean isCanceled() {
        return status == UserOrder.STATUS_CANCELED;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentThumbUrl() {
        return contentThumbUrl;
    }

    /**
     * The read order must mirror writeToParcel exactly. The Lecture is read with its own class
     * loader so its creator resolves.
     */
    protected UserOrderItem(Parcel in) {
        payFee = in.readFloat();
        contentTitle = in.readString();
        lectureSummary = in.readParcelable(Lecture.class.getClassLoader());
        status = in.readInt();
        contentType = in.readInt();
        contentThumbUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeFloat(payFee);
        dest.writeString(contentTitle);
        dest.writeParcelable(lectureSummary, i);
        dest.writeInt(status);
        dest.writeInt(contentType);
        dest.writeString(contentThumbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserOrderItem> CREATOR = new Creator<UserOrderItem>() {

        @Override
        public UserOrderItem createFromParcel(Parcel in) {
            return newUserOrderItem(in);
        }

        @Override
        public UserOrderItem[] newArray(int size) {
            return newUserOrderItemArray(size);
        }

        protected UserOrderItem newUserOrderItem(Parcel in) {
            return  new UserOrderItem(in);
        }

        protected UserOrderItem[] newUserOrderItemArray(int size) {
            return new UserOrderItem[size];
        }
    };
}
