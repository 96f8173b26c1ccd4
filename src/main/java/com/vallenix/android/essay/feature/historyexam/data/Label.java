package com.vallenix.android.essay.feature.historyexam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.paper.LabelMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A label grouping history papers. A label with children opens a nested label list; a leaf
 * label opens its papers. Parcelable so it can travel in arguments and route params.
 */
public class Label extends BaseData implements Parcelable {
    private long id;
    private String name;
    private LabelMeta labelMeta;
    private ArrayList<Label> childrenLabels;

    public Label() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LabelMeta getLabelMeta() {
        return labelMeta;
    }

    public List<Label> getChildrenLabels() {
        return childrenLabels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by Label(Parcel).
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(labelMeta, flags);
        dest.writeTypedList(childrenLabels);
    }

    protected Label(Parcel in) {
        id = in.readLong();
        name = in.readString();
        labelMeta = in.readParcelable(LabelMeta.class.getClassLoader());
        childrenLabels = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
