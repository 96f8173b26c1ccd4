/*
 * Holds one word entry with its numeric id, the word text and a creation time, all exposed only
 * through getters with no setters.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

public class BaseWord extends BaseData {

    private int id;
    private String word;
    private long createdTime;

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public long getCreatedTime() {
        return createdTime;
    }
}
