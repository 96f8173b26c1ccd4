/*
 * Holds one labelled group of spec options read from JSON, where the "labelValues" key fills the
 * item list, and carries it between Android components as a Parcelable. The Parcel constructor
 * must read the id, the title and the items in the same order that writeToParcel writes them, or
 * the fields come back shifted.
 */
package com.vallenix.android.ke.detail.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Spec extends BaseData implements Parcelable {
    private int labelId;
    private String labelTitle;
    @SerializedName("labelValues")
    private List<SpecItem> specItems;

    protected Spec(Parcel in) {
        labelId = in.readInt();
        labelTitle = in.readString();
        // The items are rebuilt one by one through SpecItem.CREATOR, and a list written as null
        // comes back as null.
        specItems = in.createTypedArrayList(SpecItem.CREATOR);
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public List<SpecItem> getSpecItems() {
        return specItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelId);
        dest.writeString(labelTitle);
        dest.writeTypedList(specItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Spec> CREATOR = new Creator<Spec>() {
        @Override
        public Spec createFromParcel(Parcel in) {
            return new Spec(in);
        }

        @Override
        public Spec[] newArray(int size) {
            return new Spec[size];
        }
    };
}
