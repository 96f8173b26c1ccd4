package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A node of a keypoint tree: id, name and level, with the children typed by the subclass.
 */
public abstract class BaseKeypoint<T extends BaseKeypoint<?>> extends BaseData {
    private int id;
    private String name;
    private boolean optional;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An optional (elective) keypoint; its name is shown with a prefix.
     */
    public boolean isOptional() {
        return optional;
    }

    public abstract int getLevel();

    public abstract void setLevel(int level);

    public abstract T[] getChildren();
}
