/*
 * Holds a law entry's id and description, and turns a law into an IdName that carries the same two
 * values.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

public class Law extends BaseData{
    private int id;
    private String desc;

    public int getId() {
        return id;
    }
    public String getDesc() {
        return desc;
    }


    public static IdName toIdName(Law law){
        return new IdName(law.getId(),law.getDesc());
    }
}
