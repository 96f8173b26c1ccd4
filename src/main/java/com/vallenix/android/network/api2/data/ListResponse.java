package com.vallenix.android.network.api2.data;

import java.util.List;

/** An envelope whose payload is a list of items. */
public class ListResponse<T> extends Response {

    private List<T> datas;

    public List<T> getDatas() {
        return datas;
    }
}
