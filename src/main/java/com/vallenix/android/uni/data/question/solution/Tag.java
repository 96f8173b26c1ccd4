/*
 * Holds a solution tag's name and its explanation, readable only through getters.
 */
package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

/**
 * A solution tag and its explanation.
 */
public class Tag extends BaseData {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
