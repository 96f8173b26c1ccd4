/*
 * ORMLite row class for the api_result_cache table. Each row holds one response text under a
 * string key, together with a Date that records when it was written. Code that reads and writes
 * rows through ORMLite fills and reads the fields via the getters and setters.
 */
package com.vallenix.android.uni.storage.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A cached api response text under a key, with the time it was saved.
 */
@DatabaseTable(tableName = "api_result_cache")
public class ApiResultCache {

    /**
     * The key is the primary id, so there is at most one row per key. Per-user rows differ only in
     * the suffix that composeKey appends.
     */
    @DatabaseField(id = true, columnName = "key")
    private String key;

    /**
     * LONG_STRING maps the column to a long text type, so large response bodies fit.
     */
    @DatabaseField(columnName = "content", dataType = DataType.LONG_STRING)
    private String content;

    @DatabaseField(columnName = "mtime")
    private Date mtime;

    /**
     * ORMLite needs a no-argument constructor to build rows when it reads them.
     */
    public ApiResultCache() {
    }

    /** The per-user key: "home.menu" for user 42 gives "home.menu_42". */
    public static String composeKey(String key, int userId) {
        return key + "_" + userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getMtime() {
        return mtime;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }
}
