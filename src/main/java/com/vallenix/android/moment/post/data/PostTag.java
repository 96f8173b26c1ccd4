package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/** A topic tag that a post can carry. */
public class PostTag extends BaseData implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
