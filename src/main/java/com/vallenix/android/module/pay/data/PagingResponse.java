/*
 * Wraps a paged list response: a status code and message, the current page of items, and nextId,
 * all returned as received. writeJson turns the whole object back into JSON through JsonUtils.
 */
package com.vallenix.android.module.pay.data;

import com.vallenix.android.network.IJsonable;

import java.util.List;

import unnamed.JsonUtils;

public class PagingResponse<T> implements IJsonable{
    private int code;
    private String msg;
    private List<T> datas;
    private long nextId;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getDatas() {
        return datas;
    }

    public long getNextId() {
        return nextId;
    }

    @Override
    public String writeJson() {
        return JsonUtils.toJson(this);
    }
}
