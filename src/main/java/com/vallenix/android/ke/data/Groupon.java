package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A group purchase the user has just started; its id addresses the group's detail page.
 */
public class Groupon extends BaseData {
    private String grouponId;

    public String getGrouponId() {
        return grouponId;
    }
}
