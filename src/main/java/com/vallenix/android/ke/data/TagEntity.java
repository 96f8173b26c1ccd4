/*
 * Holds a lecture's list of tag entries. Each DatasEntity carries an id, a name and a virtual tag
 * id, and can be passed between components as a Parcelable by writing and reading those three
 * fields in one fixed order: long, string, long.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The episode tags of a lecture, each usable as a filter of the episode list.
 */
public class TagEntity extends BaseData {

    /**
     * Nothing in this class assigns the list, so getDatas returns null until the object is filled
     * from outside.
     */
    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    /** One tag: its id, name and the id of the virtual tag it belongs to. */
    public static class DatasEntity extends BaseData implements Parcelable {

        private long id;
        private String name;
        private long virtualTagId;

        public DatasEntity(long id, String name, long virtualTagId) {
            this.id = id;
            this.name = name;
            this.virtualTagId = virtualTagId;
        }

        /**
         * Reads in the exact order writeToParcel writes; changing one side alone shifts every
         * later read, e.g. the name string would be read where a long was written.
         */
        protected DatasEntity(Parcel in) {
            id = in.readLong();
            name = in.readString();
            virtualTagId = in.readLong();
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getVirtualTagId() {
            return virtualTagId;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel holds no file descriptors, only two longs and a string.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeLong(virtualTagId);
        }

        /**
         * The framework calls this to rebuild entries from a Parcel, one at a time or as an array
         * through newArray.
         */
        public static final Creator<DatasEntity> CREATOR = new Creator<DatasEntity>() {
            @Override
            public DatasEntity createFromParcel(Parcel in) {
                return new DatasEntity(in);
            }

            @Override
            public DatasEntity[] newArray(int size) {
                return new DatasEntity[size];
            }
        };
    }
}
