/*
 * Common base for the storage tables: it holds a table's name, CREATE statement and version for
 * the ITable accessors, passes the CacheManager singleton to its DatabaseAccessor superclass and
 * registers itself with that singleton. clear empties this table through the inherited clear, and
 * the protected helpers delete rows by course, by user or by both.
 */
package com.vallenix.android.uni.storage;

import com.vallenix.android.uni.storage.proto.ITable;

import unnamed.CacheManager;
import unnamed.DatabaseAccessor;

public abstract class UniDbTable extends DatabaseAccessor implements ITable {

    private String tableName;
    private String createTableStatement;
    private int version;

    public UniDbTable(String tableName, String createTableStatement, int version) {
        super(CacheManager.getInstance());
        CacheManager.getInstance().registerTable(this);
        this.tableName = tableName;
        this.createTableStatement = createTableStatement;
        this.version = version;
    }

    @Override
    public String createTableStatement() {
        return createTableStatement;
    }

    @Override
    public String tableName() {
        return tableName;
    }

    @Override
    public int version() {
        return version;
    }

    @Override
    public void clear() {
        clear(tableName);
    }

    /**
     * These helpers use fixed column names in their SQL, so they only work on subclasses whose
     * table actually has the courseId and/or userId columns they name.
     */
    protected void deleteItems(int courseId, int userId) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND userId=?";
        update(sql, courseId, userId);
    }

    protected void deleteItemsWithCourseId(int courseId) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=?";
        update(sql, courseId);
    }

    protected void deleteItemsWithUserId(int userId) {
        String sql = "DELETE FROM " + tableName() + " WHERE userId=?";
        update(sql, userId);
    }
}
