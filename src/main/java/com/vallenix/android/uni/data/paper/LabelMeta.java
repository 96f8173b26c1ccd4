/*
 * Mutable holder for a label's id, paper count and difficulty that can cross an Android Parcel.
 * writeToParcel writes id, paperCount and difficulty, and the protected Parcel constructor reads
 * them back in that same order.
 */
package com.vallenix.android.uni.data.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LabelMeta extends BaseData implements Parcelable {
    private int id;
    private int paperCount;
    private double difficulty;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(double difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; adding a field means adding it to
        // both at the same position.
        dest.writeInt(this.id);
        dest.writeInt(this.paperCount);
        dest.writeDouble(this.difficulty);
    }

    public LabelMeta() {
    }

    protected LabelMeta(Parcel in) {
        this.id = in.readInt();
        this.paperCount = in.readInt();
        this.difficulty = in.readDouble();
    }

    /**
     * Android looks up this static field to rebuild LabelMeta objects from a Parcel.
     */
    public static final Parcelable.Creator<LabelMeta> CREATOR = new Parcelable.Creator<LabelMeta>() {
        @Override
        public LabelMeta createFromParcel(Parcel source) {
            return new LabelMeta(source);
        }

        @Override
        public LabelMeta[] newArray(int size) {
            return new LabelMeta[size];
        }
    };
}
