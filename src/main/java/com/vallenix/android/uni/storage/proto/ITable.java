package com.vallenix.android.uni.storage.proto;

/**
 * A table of the local cache database: its name, create statement and schema version.
 */
public interface ITable {
    String createTableStatement();

    String tableName();

    int version();

    void clear();
}
