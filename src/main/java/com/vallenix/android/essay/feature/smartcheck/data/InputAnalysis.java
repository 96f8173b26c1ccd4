/*
 * Tree of analysis items. Each item has an id, a type, text content, referenced ids and child
 * items. The items can be sent between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (long, int, string, int array, child
 * array), because Parcel reads are positional. CREATOR lets the framework rebuild single instances
 * and arrays.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.Arrays;

public class InputAnalysis extends BaseData implements Parcelable {
    private long id;
    private int type;
    private String content;
    private int[] refIds;
    private InputAnalysis[] children;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public int[] getRefIds() {
        return refIds;
    }

    public InputAnalysis[] getChildren() {
        return children;
    }

    /**
     * Must be declared explicitly, because adding the Parcel constructor removes the implicit
     * no-argument one.
     */
    public InputAnalysis() {

    }

    // Parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeIntArray(this.refIds);
        // Writes the children recursively, each with its class name, so that readParcelableArray
        // can find their CREATOR.
        dest.writeParcelableArray(this.children, flags);
    }

    protected InputAnalysis(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.content = in.readString();
        this.refIds = in.createIntArray();
        // readParcelableArray returns a Parcelable[], which cannot be cast to InputAnalysis[].
        // Arrays.copyOf with the target class builds a correctly typed array, and a null array
        // leaves children null.
        Parcelable[] tmpChildren = in.readParcelableArray(InputAnalysis.class.getClassLoader());
        if (tmpChildren != null)
            this.children = Arrays.copyOf(tmpChildren, tmpChildren.length, InputAnalysis[].class);
    }

    public static final Creator<InputAnalysis> CREATOR = new Creator<InputAnalysis>() {
        @Override
        public InputAnalysis createFromParcel(Parcel source) {
            return new InputAnalysis(source);
        }

        @Override
        public InputAnalysis[] newArray(int size) {
            return new InputAnalysis[size];
        }
    };
}
