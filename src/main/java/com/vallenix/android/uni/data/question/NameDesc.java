package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A term and its explanation, shown as a tag under a question and opened in a dialog.
 */
public class NameDesc extends BaseData {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
