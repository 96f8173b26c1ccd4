package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DatabaseField;

/**
 * A key/value row; subclasses name the table and build the key. The value is JSON text.
 */
public class KvBean {
    public static final String KEY = "key";
    public static final String VALUE = "value";

    @DatabaseField(id = true, columnName = KEY)
    protected String key;
    @DatabaseField(columnName = VALUE)
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
