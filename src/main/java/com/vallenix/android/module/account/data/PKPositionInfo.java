/*
 * Parcelable holder pairing a tips string with a list of position nodes. The list is parceled as
 * typed JamEnrollPositionMeta entries, so each node and its children are written and rebuilt
 * through that class's own parcel code.
 */
package com.vallenix.android.module.account.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PKPositionInfo extends BaseData implements Parcelable {

    private String tips;
    private List<JamEnrollPositionMeta> positionInfo;

    /**
     * tips has no setter here; the two-argument constructor and the Parcel constructor assign it.
     */
    public String getTips() {
        return tips;
    }

    public void setPositionInfo(List<JamEnrollPositionMeta> positionInfo) {
        this.positionInfo = positionInfo;
    }

    public List<JamEnrollPositionMeta> getPositionInfo() {
        return positionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads tips first and then the list, matching this order.
        dest.writeString(this.tips);
        dest.writeTypedList(this.positionInfo);
    }

    public PKPositionInfo() {
    }

    /**
     * The list is stored as given, not copied.
     */
    public PKPositionInfo(String tips, List<JamEnrollPositionMeta> positionInfo) {
        this.tips = tips;
        this.positionInfo = positionInfo;
    }

    protected PKPositionInfo(Parcel in) {
        this.tips = in.readString();
        this.positionInfo = in.createTypedArrayList(JamEnrollPositionMeta.CREATOR);
    }

    public static final Parcelable.Creator<PKPositionInfo> CREATOR = new Parcelable.Creator<PKPositionInfo>() {
        @Override
        public PKPositionInfo createFromParcel(Parcel source) {
            return new PKPositionInfo(source);
        }

        @Override
        public PKPositionInfo[] newArray(int size) {
            return new PKPositionInfo[size];
        }
    };
}
