package com.vallenix.android.network.api2.data;

import java.util.List;

/** The envelope of a paged list: the items of the page and the total count. */
public class ArrResponse extends Response {

    private int total;
    private List<Object> datas;

    public int getTotal() {
        return total;
    }

    public List<Object> getDatas() {
        return datas;
    }
}
