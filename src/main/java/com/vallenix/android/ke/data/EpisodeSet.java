/*
 * Represents a named episode set with an id and creation time, and is Parcelable so sets can be
 * passed between Android components.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class EpisodeSet extends BaseData implements Parcelable {
    private long id;
    private String name;
    private long createdTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order id, name, createdTime must match the Parcel constructor, which reads the same
        // three values in the same order.
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeLong(createdTime);
    }

    public static final Creator<EpisodeSet> CREATOR = new Creator<EpisodeSet>() {
        @Override
        public EpisodeSet createFromParcel(Parcel parcel) {
            return new EpisodeSet(parcel);
        }

        @Override
        public EpisodeSet[] newArray(int i) {
            return new EpisodeSet[i];
        }
    };

    public EpisodeSet() {
    }

    protected EpisodeSet(Parcel in) {
        id = in.readLong();
        name = in.readString();
        createdTime = in.readLong();
    }

}
