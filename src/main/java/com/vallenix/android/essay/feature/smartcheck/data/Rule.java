/*
 * Holds one scoring rule, identified only by its integer type, and moves it through a Parcel as
 * that single int.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class Rule extends BaseData implements Parcelable {

    /**
     * Type codes 1 through 7 that getType may return. Nothing here checks that a value read from a
     * Parcel or loaded from data is one of them.
     */
    public static final int TYPE_GROUP_SCORE = 1;
    public static final int TYPE_REPEAT_SCORE = 2;
    public static final int TYPE_ADD_SCORE = 3;
    public static final int TYPE_SUM_SCORE = 4;
    public static final int TYPE_DISTINCT_MAX = 5;
    public static final int TYPE_WORD_COUNT_SCORE = 6;
    public static final int TYPE_TOTAL_SCORE = 7;

    private int type;

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    public Rule() {
    }

    /**
     * Reads the only field that writeToParcel writes, so both sides stay in step.
     */
    protected Rule(Parcel in) {
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Rule> CREATOR = new Parcelable.Creator<Rule>() {
        public Rule createFromParcel(Parcel source) {
            return new Rule(source);
        }

        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };
}
