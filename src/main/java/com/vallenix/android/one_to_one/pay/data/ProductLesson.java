/*
 * Parcelable snapshot of a lesson's id, title and absolute start and end times, with Lombok
 * getters and a no-arg constructor, carried nested inside ProductInfo.
 */
package com.vallenix.android.one_to_one.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class ProductLesson extends BaseData implements Parcelable {
    private long id;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProductLesson> CREATOR
            = new Parcelable.Creator<ProductLesson>() {
        @Override
        public ProductLesson createFromParcel(Parcel in) {
            return new ProductLesson(in);
        }

        @Override
        public ProductLesson[] newArray(int size) {
            return new ProductLesson[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(absoluteStartTime);
        out.writeLong(absoluteEndTime);
        out.writeString(title);
    }

    protected ProductLesson(Parcel in) {
        id = in.readLong();
        absoluteStartTime = in.readLong();
        absoluteEndTime = in.readLong();
        title = in.readString();
    }
}
