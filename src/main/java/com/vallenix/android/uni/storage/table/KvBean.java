package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * A row of a key-value table: a unique text key and a JSON value. Subclasses name the table.
 */
public abstract class KvBean {

    @DatabaseField(id = true, columnName = "key")
    protected String key;

    @DatabaseField(columnName = "value", dataType = DataType.LONG_STRING)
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
