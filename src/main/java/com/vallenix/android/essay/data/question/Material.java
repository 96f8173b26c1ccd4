package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A material of an essay paper; content is UBB.
 */
public class Material extends BaseData {
    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
