/*
 * One selectable option inside a spec group, filled from JSON ("labelValue" becomes the name and
 * "chosen" the selected flag) and passed between components as a Parcelable. A disabled option
 * never reports itself as selected, whatever its stored flag says, so callers of isSelected only
 * see options that can actually be chosen.
 */
package com.vallenix.android.ke.detail.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class SpecItem extends BaseData implements Parcelable {
    private int labelId;
    @SerializedName("labelValue")
    private String name;
    // 是否已禁用
    private boolean disabled;
    // 是否已选中
    @SerializedName("chosen")
    private boolean selected;

    protected SpecItem(Parcel in) {
        labelId = in.readInt();
        name = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and the reads must follow
        // the write order: id, name, disabled, selected.
        disabled = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return !disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isSelected() {
        // The stored flag is kept as it was set. With selected true and disabled true this returns
        // false, and clearing disabled later makes it true again without any call to setSelected.
        return selected && isEnable();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelId);
        dest.writeString(name);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecItem> CREATOR = new Creator<SpecItem>() {
        @Override
        public SpecItem createFromParcel(Parcel in) {
            return new SpecItem(in);
        }

        @Override
        public SpecItem[] newArray(int size) {
            return new SpecItem[size];
        }
    };
}
