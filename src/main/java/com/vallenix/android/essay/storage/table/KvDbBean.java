package com.vallenix.android.essay.storage.table;

import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The general key/value store of the essay database.
 */
@DatabaseTable(tableName = "kvdb")
public class KvDbBean extends KvBean {
    public KvDbBean() {
    }
}
