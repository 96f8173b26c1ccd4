/*
 * Holds one course's id, name, description, hidden flag and which of three exercise modules it
 * offers. Instances come from buildConfig, which turns a CourseWithConfig's module list into three
 * booleans, or from a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or a round trip through a Parcel mixes up values.
 */
package com.vallenix.android.uni.data.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.ExerciseModule;
import com.vallenix.android.common.data.BaseData;

public class CourseConfig extends BaseData implements Parcelable {
    private int id;
    private String name;
    private boolean hasSmart;
    private boolean hasGiant;
    private boolean hasQuick;
    private String desc;
    private boolean hidden;

    public CourseConfig() {
    }

    public CourseConfig(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean hasSmart() {
        return hasSmart;
    }

    public boolean hasGiant() {
        return hasGiant;
    }

    public boolean hasQuick() {
        return hasQuick;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null for null input. Each module's type string sets at most one flag, so modules
     * typed "smart" and "instant" give hasSmart and hasQuick true and hasGiant false. Repeated
     * types only set the same flag again, and any other type string is skipped.
     */
    public static CourseConfig buildConfig(CourseWithConfig config) {
        if (config == null) {
            return null;
        }
        ExerciseModule[] modules = config.getModules();
        CourseConfig result = new CourseConfig(config.getId(), config.getName());
        // A null module array leaves all three flags false, but desc and hidden are still copied
        // below.
        if (modules != null) {
            for (ExerciseModule module : modules) {
                if (module.getType().equals("smart")) {
                    result.hasSmart = true;
                } else if (module.getType().equals("instant")) {
                    result.hasQuick = true;
                } else if (module.getType().equals("giant")) {
                    result.hasGiant = true;
                }
            }
        }
        result.desc = config.getDesc();
        result.hidden = config.getHidden();
        return result;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order id, name, hasSmart, hasGiant, hasQuick, desc, hidden,
        // with each boolean as one byte that is 1 for true.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.hasSmart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasGiant ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasQuick ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any nonzero byte counts as true.
     */
    protected CourseConfig(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.hasSmart = in.readByte() != 0;
        this.hasGiant = in.readByte() != 0;
        this.hasQuick = in.readByte() != 0;
        this.desc = in.readString();
        this.hidden = in.readByte() != 0;
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR field, which calls the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<CourseConfig> CREATOR = new Parcelable.Creator<CourseConfig>() {
        @Override
        public CourseConfig createFromParcel(Parcel source) {
            return new CourseConfig(source);
        }

        @Override
        public CourseConfig[] newArray(int size) {
            return new CourseConfig[size];
        }
    };
}
