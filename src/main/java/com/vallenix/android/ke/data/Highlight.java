/*
 * Holds a text highlight and its color code, mapped by Gson from the JSON keys highlight and
 * color, and is Parcelable for passing between components.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class Highlight extends BaseData implements Parcelable {

    /**
     * Possible values for colorType; other ints are stored without any check.
     */
    public static final int COLOR_TYPE_BLUE = 1;
    public static final int COLOR_TYPE_ORANGE = 2;

    @SerializedName("highlight")
    private String text;

    @SerializedName("color")
    private int colorType;

    /**
     * The only constructor declared, so Java provides no no-arg constructor; reads text then
     * colorType, the same order writeToParcel writes them.
     */
    protected Highlight(Parcel in) {
        text = in.readString();
        colorType = in.readInt();
    }

    public String getText() {
        return text;
    }

    public int getColorType() {
        return colorType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(colorType);
    }

    public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };
}
