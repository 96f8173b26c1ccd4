package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The general key-value store ("kvdb") behind KvTable.getInstance().
 */
@DatabaseTable(tableName = "kvdb")
public class KvDbBean extends KvBean {
    public KvDbBean() {
    }
}
