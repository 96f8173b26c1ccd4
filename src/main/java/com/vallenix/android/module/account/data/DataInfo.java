package com.vallenix.android.module.account.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The status part of an account API response: a result code (1 is success) and the server's
 * message.
 */
public class DataInfo extends BaseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
