/*
 * Caches law entries as JSON keyed by course and law id. get aligns results to the requested ids
 * through ListUtils.fillObjectsById and LawIdExtractor, while getWithoutPermute returns the
 * matching rows as a plain list. Writes upsert each law with REPLACE INTO, and a global update for
 * a course clears all of that course's rows.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.uni.storage.UniDbTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GlobalUpdatable;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.ListUtils;
import unnamed.RowMapper;
import unnamed.StringUtils2;

public class LawTable extends UniDbTable implements GlobalUpdatable {
    private static final String TABLE_NAME = "law";
    private static final int TABLE_VERSION = 15;
    private static final String TABLE_CREATE_STMT = "" +
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    "courseId INT NOT NULL, " +
                    " id INT NOT NULL, " +
                    " json TEXT, " +
                    " PRIMARY KEY(courseId, id)" +
                ")" +
            "";

    public LawTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    /**
     * Result length equals ids.length however many rows match; an empty id array returns a
     * zero-length array without a query.
     */
    public Law[] get(int courseId, int[] ids) {
        if (CollectionUtils2.isEmpty(ids)) {
            return new Law[0];
        }
        String sql = "SELECT json FROM " + tableName()
                + " WHERE courseId=? AND id IN " + IntArrayFormatter.formatIntArray(ids);
        List<Law> list = query(sql, new LawReader(), courseId);
        Law[] laws = new Law[ids.length];
        ListUtils.fillObjectsById(list, ids, laws, new LawIdExtractor());
        return laws;
    }

    /**
     * Same query as get, but rows come back as the query yields them, so the list can be shorter
     * than ids and need not follow their order.
     */
    public List<Law> getWithoutPermute(int courseId, int[] ids) {
        if (CollectionUtils2.isEmpty(ids)) {
            return new ArrayList<Law>();
        }
        String sql = "SELECT json FROM " + tableName()
                + " WHERE courseId=? AND id IN " + IntArrayFormatter.formatIntArray(ids);
        List<Law> list = query(sql, new LawReader(), courseId);
        return list;
    }

    public void set(int courseId, Law law) {
        // The law's own id and the caller's course form the key, so storing a law again overwrites
        // its earlier JSON.
        String sql = "REPLACE INTO " + tableName() + " (courseId, id, json) VALUES (?, ?, ?)";
        update(sql, courseId, law.getId(), GsonHelper.toJsonSafe((Object) law));
    }

    /**
     * Null entries are skipped, and each law is written by its own REPLACE with no transaction
     * around the loop.
     */
    public void set(int courseId, List<Law> laws) {
        for (Law law : laws) {
            if (law == null) {
                continue;
            }
            set(courseId, law);
        }
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    public static class LawReader implements RowMapper {
        @Override
        public Object mapRow(Cursor rs) throws Exception {
            return readLaw(rs);
        }

        public Law readLaw(Cursor rs) throws Exception {
            String value = rs.getString(rs.getColumnIndex("json"));
            if (StringUtils2.isEmpty(value)) {
                return null;
            }
            Law law = GsonHelper.fromJsonStrict(value, Law.class);
            return law;
        }
    }

    public static class LawIdExtractor implements ListUtils.IdExtractor<Law> {
        @Override
        public int extractId(Law object) {
            return object.getId();
        }
    }
}
