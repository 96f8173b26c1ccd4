package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.CacheExporter;
import unnamed.CachePersister;

/**
 * A cached solution (without its question), stored as JSON.
 */
@DatabaseTable(tableName = "solution_pure")
public class SolutionPureBean extends KvBean implements CachePersister, CacheExporter {
    public SolutionPureBean() {
    }
}
