/*
 * Describes one node in a tree of positions; each value exists in two fields, a position-prefixed
 * one and a plain one, and getters prefer the prefixed field while falling back to the plain one.
 * Setters write both fields, so values set in code read back the same either way. Children nest
 * the same type and travel recursively through the Parcel.
 */
package com.vallenix.android.uni.feature.mkds.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.StringUtils2;

public class JamEnrollPositionMeta extends BaseData implements Parcelable {

    private long positionId;
    private long id;
    private String positionIdStr;
    private String idStr;
    private String positionName;
    private String name;
    /**
     * Read and written through isHasMore and setHasMore, not accessors matching the field name.
     */
    private boolean hashMore;
    private List<JamEnrollPositionMeta> children;

    public long getPositionId() {
        // A positionId of 0 counts as absent: with positionId 0 and id 7 the result is 7.
        return positionId != 0 ? positionId : id;
    }

    public void setPositionId(long positionId) {
        // Writing both fields keeps the getter's answer the same whichever field it checks.
        this.id = positionId;
        this.positionId = positionId;
    }

    public String getPositionIdStr() {
        // Falls back to idStr whenever StringUtils2.isEmpty reports positionIdStr as empty.
        return !StringUtils2.isEmpty(positionIdStr) ? positionIdStr : idStr;
    }

    public void setPositionIdStr(String positionIdStr) {
        this.idStr = positionIdStr;
        this.positionIdStr = positionIdStr;
    }

    public String getPositionName() {
        // Falls back to name whenever StringUtils2.isEmpty reports positionName as empty.
        return !StringUtils2.isEmpty(positionName) ? positionName : name;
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

    public JamEnrollPositionMeta() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, both members of
        // each pair included.
        dest.writeLong(this.positionId);
        dest.writeLong(this.id);
        dest.writeString(this.positionIdStr);
        dest.writeString(this.idStr);
        dest.writeString(this.positionName);
        dest.writeString(this.name);
        dest.writeByte(this.hashMore ? (byte) 1 : (byte) 0);
        // Each child is written by its own writeToParcel, so the whole subtree is stored; a null
        // list comes back as null from createTypedArrayList.
        dest.writeTypedList(this.children);
    }

    protected JamEnrollPositionMeta(Parcel in) {
        this.positionId = in.readLong();
        this.id = in.readLong();
        this.positionIdStr = in.readString();
        this.idStr = in.readString();
        this.positionName = in.readString();
        this.name = in.readString();
        this.hashMore = in.readByte() != 0;
        this.children = in.createTypedArrayList(JamEnrollPositionMeta.CREATOR);
    }

    public static final Creator<JamEnrollPositionMeta> CREATOR = new Creator<JamEnrollPositionMeta>() {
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
