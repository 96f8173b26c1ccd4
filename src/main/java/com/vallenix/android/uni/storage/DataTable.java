/*
 * Generic JSON cache table whose name and version come from the caller. Rows are keyed by
 * String.hashCode of the caller's key, so two keys with equal hashes share one row and overwrite
 * each other. Values are stored with expiration metadata, as typed lists, or as arrays. Expiry and
 * version checks on read are left to CacheUtils.readCache.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.common.data.DataWithExpiration;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.CacheUtils;
import unnamed.GsonHelper;
import unnamed.RowMapper;

public class DataTable extends UniDbTable {

    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS %s "
            + " (id INT NOT NULL, json TEXT, "
            + " PRIMARY KEY(id))";

    public DataTable(String tableName, int tableVersion) {
        super(tableName, String.format(TABLE_CREATE_STMT, tableName), tableVersion);
    }

    /**
     * The cache version hash is built from version and vs by CacheUtils.computeVersionHash, the
     * same call used on read, so readers must pass the same version and vs.
     */
    public <T> void setDataWithVersionLimit(String key, int version, String[] vs,
                                            T data, TypeToken<DataWithExpiration<T>> typeToken) {
        DataWithExpiration<T> d = new DataWithExpiration<T>();
        d.setDataUpdatingCacheVersion(data, CacheUtils.computeVersionHash(version, vs));
        setDataWithExpiration(key, d, typeToken);
    }

    public<T> T getDataWithVersionLimit(String key, int version, String[] vs, TypeToken<DataWithExpiration<T>> typeToken) {
        // Passes -1 as the expiration time, so only the version hash is supplied for the check.
        return getDataWithExpiration(key, -1, CacheUtils.computeVersionHash(version, vs), typeToken);
    }

    public<T> void setDataWithTimeLimit(String key, DataWithExpiration<T> data, TypeToken<DataWithExpiration<T>> typeToken) {
        setDataWithExpiration(key, data, typeToken);
    }

    public<T> T getDataWithTimeLimit(String key, long expirationTime, TypeToken<DataWithExpiration<T>> typeToken) {
        // Passes -1 as the version hash, so only the expiration time is supplied.
        return getDataWithExpiration(key, expirationTime, -1, typeToken);
    }

    public<T> void setDataWithExpiration(String key, DataWithExpiration<T> data, TypeToken<DataWithExpiration<T>> typeToken) {
        String sql = "REPLACE INTO " + tableName() + " (id, json) VALUES (?, ?)";
        String json = GsonHelper.toJsonWithExpiration(data, typeToken);
        // Only the key's hash is stored, not the key, so the row cannot be traced back to its key.
        update(sql, key.hashCode(), json);
    }


    public<T> T getDataWithExpiration(String key, long expirationTime, int versionHash, TypeToken<DataWithExpiration<T>> typeToken) {
        String sql = "SELECT json FROM " + tableName() + " WHERE id=?";
        String json = queryForObject(sql, new StringRowMapper(), key.hashCode());
        return CacheUtils.readCache(json, expirationTime, versionHash, typeToken);
    }

    public<T> void setListData(String key, List<T> data, TypeToken<List<T>> typeToken) {
        String sql = "REPLACE INTO " + tableName() + " (id, json) VALUES (?, ?)";
        String json = GsonHelper.toJsonList(data, typeToken);
        update(sql, key.hashCode(), json);
    }

    public<T> List<T> getListData(String key, TypeToken<List<T>> typeToken) {
        String sql = "SELECT json FROM " + tableName() + " WHERE id=?";
        String json = queryForObject(sql, new StringRowMapper(), key.hashCode());
        return GsonHelper.fromJsonList(json, typeToken);
    }

    public<T> void setArrayData(String key, T[] data) {
        String sql = "REPLACE INTO " + tableName() + " (id, json) VALUES (?, ?)";
        String json = GsonHelper.toJsonArray(data);
        update(sql, key.hashCode(), json);
    }

    /**
     * type names the whole array class, e.g. Foo[].class, which makes T itself the array type
     * returned.
     */
    public<T> T getArrayData(String key, Class<T> type) {
        String sql = "SELECT json FROM " + tableName() + " WHERE id=?";
        String json = queryForObject(sql, new StringRowMapper(), key.hashCode());
        return GsonHelper.fromJsonSafe(json, type);
    }

    public void delete(String key) {
        String del = "DELETE FROM " + tableName() + " WHERE id=?";
        update(del, key.hashCode());
    }

    /**
     * Reads column 0, the single json column each SELECT here asks for.
     */
    public static class StringRowMapper implements RowMapper<String> {
        public String mapRow(Cursor c) throws Exception {
            return c.getString(0);
        }
    }
}
