/*
 * Represents one node in a tree of enrollment positions, with a numeric id, a string id, a name, a
 * more-flag and child entries of the same type, all Parcelable. Each of the three identity values
 * is held in two fields. The getters prefer one field and fall back to the other, while the
 * setters write both, so a value that was set is always the value read back.
 */
package com.vallenix.android.essay.feature.jam.data;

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
     * Backs isHasMore and setHasMore.
     */
    private boolean hashMore;
    private List<JamEnrollPositionMeta> children;
    public static final Creator<JamEnrollPositionMeta> CREATOR;

    public long getPositionId() {
        // Returns positionId unless it is 0, in which case it returns id; for example, positionId
        // 0 and id 57 give 57.
        return this.positionId != 0L ? this.positionId : this.id;
    }

    public void setPositionId(long positionId) {
        this.id = positionId;
        this.positionId = positionId;
    }

    public String getPositionIdStr() {
        // Uses the same fallback for strings: an empty positionIdStr yields idStr.
        return !StringUtils2.isEmpty(this.positionIdStr) ? this.positionIdStr : this.idStr;
    }

    public void setPositionIdStr(String positionIdStr) {
        this.idStr = positionIdStr;
        this.positionIdStr = positionIdStr;
    }

    public String getPositionName() {
        return !StringUtils2.isEmpty(this.positionName) ? this.positionName : this.name;
    }

    public void setPositionName(String positionName) {
        this.name = positionName;
        this.positionName = positionName;
    }

    public boolean isHasMore() {
        return this.hashMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hashMore = hasMore;
    }

    public List<JamEnrollPositionMeta> getChildren() {
        return this.children;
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
        dest.writeLong(this.positionId);
        dest.writeLong(this.id);
        dest.writeString(this.positionIdStr);
        dest.writeString(this.idStr);
        dest.writeString(this.positionName);
        dest.writeString(this.name);
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (this.hashMore ? 1 : 0));
        // Children are written as a typed list and rebuilt with this class's own CREATOR, so the
        // whole subtree round-trips recursively.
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
        this.children = in.createTypedArrayList(CREATOR);
    }

    static {
        CREATOR = new Creator<JamEnrollPositionMeta>() {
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
}
