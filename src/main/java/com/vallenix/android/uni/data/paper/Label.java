/*
 * Describes a paper label tree. A Label holds its id, name, statistics and child labels, and can
 * be flattened to a Parcel. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, id, name, meta, children, and CREATOR is used again for the children. That recursion
 * rebuilds the whole subtree.
 */
package com.vallenix.android.uni.data.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

/**
 * A paper label (region, year...) with its paper statistics and sub-labels. Parcelable so lists
 * of labels can go into fragment arguments.
 */
public class Label extends BaseData implements Parcelable {
    private int id;
    private String name;
    private LabelMeta labelMeta;
    private ArrayList<Label> childrenLabels;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LabelMeta getLabelMeta() {
        return labelMeta;
    }

    public ArrayList<Label> getChildrenLabels() {
        return childrenLabels;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // LabelMeta must itself be Parcelable. A null meta is written as a null marker and reads
        // back as null.
        dest.writeParcelable(labelMeta, flags);
        dest.writeTypedList(childrenLabels);
    }

    public Label() {
    }

    protected Label(Parcel in) {
        id = in.readInt();
        name = in.readString();
        labelMeta = in.readParcelable(LabelMeta.class.getClassLoader());
        // Reuses this class's CREATOR, so each child is read through the same constructor at any
        // depth. A null child list was written as -1 and comes back as null, not as an empty list.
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
