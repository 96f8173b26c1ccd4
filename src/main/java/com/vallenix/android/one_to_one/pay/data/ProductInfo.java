/*
 * Product being bought: business context, content id and type, a reservation id, the lesson it
 * covers and two prices, passed between components as a Parcelable.
 */
package com.vallenix.android.one_to_one.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@NoArgsConstructor
public class ProductInfo extends BaseData implements Parcelable {
    private String bizContext;
    private long contentId;
    private int contentType;

    private long useReservationId;
    private ProductLesson lessonSet;
    /**
     * Only price and payPrice have Lombok setters, so they are the fields callers can change after
     * the object is built.
     */
    @Setter
    private float price;
    @Setter
    private float payPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductInfo> CREATOR
            = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    /**
     * The write order here is the parcel layout; the Parcel constructor must read the same fields
     * in the same order, or every later value is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(bizContext);
        out.writeLong(contentId);
        out.writeInt(contentType);
        out.writeLong(useReservationId);
        out.writeParcelable(lessonSet, flags);
        out.writeFloat(price);
        out.writeFloat(payPrice);
    }

    protected ProductInfo(Parcel in) {
        bizContext = in.readString();
        contentId = in.readLong();
        contentType = in.readInt();
        useReservationId = in.readLong();
        // Passes ProductLesson's class loader so the nested parcelable can be rebuilt.
        lessonSet = in.readParcelable(ProductLesson.class.getClassLoader());
        price = in.readFloat();
        payPrice = in.readFloat();
    }
}
