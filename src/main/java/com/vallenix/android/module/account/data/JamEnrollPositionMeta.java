/*
 * Parcelable tree node describing a position, with a numeric id, a string id, a name, a more-items
 * flag and child nodes of the same type. Each value is held under two field names, so data filled
 * under either spelling reads the same. Getters prefer the position-prefixed field and fall back
 * to the plain one, while setters write both.
 */
package com.vallenix.android.module.account.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class JamEnrollPositionMeta extends BaseData implements Parcelable {
    private long positionId;
    private long id;
    private String idStr;
    private String positionIdStr;
    private String positionName;
    private String name;
    private boolean hashMore;
    private List<JamEnrollPositionMeta> children;

    /**
     * Zero counts as unset, so with positionId 0 and id 7 this returns 7; if both are 0 the result
     * is 0.
     */
    public long getPositionId() {
        return positionId != 0 ? positionId : id;
    }

    public void setPositionId(long positionId) {
        this.id = positionId;
        this.positionId = positionId;
    }

    public String getPositionIdStr() {
        // Null and empty strings both fall back to idStr.
        return !TextUtils.isEmpty(this.positionIdStr) ? positionIdStr : idStr;
    }

    public void setPositionIdStr(String positionIdStr) {
        this.idStr = positionIdStr;
        this.positionIdStr = positionIdStr;
    }

    public String getPositionName() {
        return !TextUtils.isEmpty(this.positionName) ? positionName : name;
    }

    public void setPositionName(String positionName) {
        this.name = positionName;
        this.positionName = positionName;
    }

    public boolean isHasMore() {
        return hashMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hashMore = hasMore;
    }

    public List<JamEnrollPositionMeta> getChildren() {
        return children;
    }

    public void setChildren(List<JamEnrollPositionMeta> children) {
        this.children = children;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor reads them back in
        // exactly that order. Adding or reordering a field here needs the same change there, or
        // every later value is read from the wrong position.
        dest.writeLong(this.positionId);
        dest.writeLong(this.id);
        dest.writeString(this.positionIdStr);
        dest.writeString(this.idStr);
        dest.writeString(this.positionName);
        dest.writeString(this.name);
        dest.writeByte(this.hashMore ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.children);
    }

    public JamEnrollPositionMeta() {
    }

    protected JamEnrollPositionMeta(Parcel in) {
        this.positionId = in.readLong();
        this.id = in.readLong();
        this.positionIdStr = in.readString();
        this.idStr = in.readString();
        this.positionName = in.readString();
        this.name = in.readString();
        // Any nonzero byte reads back as true.
        this.hashMore = in.readByte() != 0;
        // Children are rebuilt recursively through CREATOR; a null list written by writeTypedList
        // comes back as null.
        this.children = in.createTypedArrayList(JamEnrollPositionMeta.CREATOR);
    }

    public static final Parcelable.Creator<JamEnrollPositionMeta> CREATOR = new Parcelable.Creator<JamEnrollPositionMeta>() {
        @Override
        public JamEnrollPositionMeta createFromParcel(Parcel source) {
            return new JamEnrollPositionMeta(source);
        }

        @Override
        public JamEnrollPositionMeta[] newArray(int size) {
            return new JamEnrollPositionMeta[size];
        }
    };
}
