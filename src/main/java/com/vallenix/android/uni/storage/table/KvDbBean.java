package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The general key/value store of the app database.
 */
@DatabaseTable(tableName = "kvdb")
public class KvDbBean extends KvBean {
    public KvDbBean() {
    }
}
