/*
 * Holds one selectable option: id, name, pinyin, image url, a selected flag and a per-item click
 * handler. The constants 1 to 4 name the option types used when fetching.
 */
package com.vallenix.android.module.account.info;

import com.vallenix.android.common.data.BaseData;

import unnamed.Transformer;

public class InfoItem extends BaseData {

    public static final int INFO_TYPE_GRADE = 1;
    public static final int INFO_TYPE_MAJOR = 2;
    public static final int INFO_TYPE_LOCATION = 3;
    public static final int INFO_TYPE_INTEREST = 4;

    public int id;
    public String name;
    public String pinyin;
    public String url;

    public boolean selected = false;

    public Transformer<InfoItem, Void> clickListener;
}
