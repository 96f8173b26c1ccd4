package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * One entry of a group's file area: a folder or a file, with its size and last update time (ms).
 */
public class GroupFile extends BaseData implements Serializable {
    private long id;
    private String name;
    private boolean isDir;
    private long size;
    private long updatedTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDir() {
        return isDir;
    }

    public long getSize() {
        return size;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }
}
