/*
 * Wraps a list of RunningJam entries together with four version numbers, read from JSON keys "uv",
 * "dv", "jv" and "lv". It can be sent through a Parcel: the four versions go first, then the list.
 */
package com.vallenix.android.essay.feature.jam.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RunningJams extends BaseData implements android.os.Parcelable {
    @SerializedName("uv")
    private long userVersion;
    @SerializedName("dv")
    private long dataVersion;
    @SerializedName("jv")
    private long jamVersion;
    @SerializedName("lv")
    private long labelVersion;

    private List<RunningJam> running;

    public void setRunning(List<RunningJam> running) {
        this.running = running;
    }

    public long getUserVersion() {
        return userVersion;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public long getJamVersion() {
        return jamVersion;
    }

    public long getLabelVersion() {
        return labelVersion;
    }

    public List<RunningJam> getRunning() {
        return running;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four longs must be read back in exactly this order. If the order changes in only one
        // of writeToParcel and the constructor, the version fields are swapped without any error.
        dest.writeLong(this.userVersion);
        dest.writeLong(this.dataVersion);
        dest.writeLong(this.jamVersion);
        dest.writeLong(this.labelVersion);
        // writeList stores each element through Parcel's generic value writing, which accepts
        // RunningJam because it is Parcelable.
        dest.writeList(this.running);
    }

    public RunningJams() {
    }

    protected RunningJams(Parcel in) {
        this.userVersion = in.readLong();
        this.dataVersion = in.readLong();
        this.jamVersion = in.readLong();
        this.labelVersion = in.readLong();
        // readList adds into an existing list, so a fresh ArrayList is created here as its target.
        // RunningJam's class loader lets the Parcel find the RunningJam CREATOR.
        this.running = new ArrayList<RunningJam>();
        in.readList(this.running, RunningJam.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RunningJams> CREATOR = new Parcelable.Creator<RunningJams>() {
        @Override
        public RunningJams createFromParcel(Parcel source) {
            return new RunningJams(source);
        }

        @Override
        public RunningJams[] newArray(int size) {
            return new RunningJams[size];
        }
    };
}
