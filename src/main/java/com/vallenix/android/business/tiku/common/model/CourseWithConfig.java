/*
 * Extends Course with a description, exercise modules, a Properties map, a hidden flag, an image
 * id and a type code, and carries all of them through a Parcel after the superclass fields. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * isMianshi only compares type with TYPE_MIANSHI.
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Properties;

public class CourseWithConfig extends Course {

    private String desc;
    private ExerciseModule[] modules;
    private Properties properties;
    private boolean hidden;
    private String imageId;

    /**
     * There is no setter for type in this class; the parcel constructor is the only place here
     * that assigns it. isMianshi is true only when it equals 1.
     */
    private int type;

    public static final int TYPE_MIANSHI = 1;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ExerciseModule[] getModules() {
        return modules;
    }

    public void setModules(ExerciseModule[] modules) {
        this.modules = modules;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public boolean isMianshi() {
        return TYPE_MIANSHI == type;
    }

    public CourseWithConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, matching super(in) in the parcel constructor; moving or
        // dropping any write shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.desc);
        dest.writeTypedArray(this.modules, flags);
        // java.util.Properties is Serializable, so it travels through Java serialization instead
        // of a typed write.
        dest.writeSerializable(this.properties);
        // Written as 1 or 0 and read back as != 0.
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageId);
        dest.writeInt(this.type);
    }

    protected CourseWithConfig(Parcel in) {
        super(in);
        this.desc = in.readString();
        // ExerciseModule.CREATOR rebuilds each element; a null array written by writeTypedArray
        // comes back as null.
        this.modules = in.createTypedArray(ExerciseModule.CREATOR);
        this.properties = (Properties) in.readSerializable();
        this.hidden = in.readByte() != 0;
        this.imageId = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<CourseWithConfig> CREATOR = new Parcelable.Creator<CourseWithConfig>() {
        @Override
        public CourseWithConfig createFromParcel(Parcel source) {
            return new CourseWithConfig(source);
        }

        @Override
        public CourseWithConfig[] newArray(int size) {
            return new CourseWithConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
