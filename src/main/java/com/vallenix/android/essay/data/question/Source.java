/*
 * Holds a question source, its numeric id and source text, read through getters only.
 */
package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

public class Source extends BaseData {
    //编号
    private long id;
    //来源
    private String source;

    public long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }
}
