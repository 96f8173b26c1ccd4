package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Common envelope of the lecture api responses: a result code (1 is success) and a message.
 */
public class DataInfo extends BaseData {
    protected int code;
    protected String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
