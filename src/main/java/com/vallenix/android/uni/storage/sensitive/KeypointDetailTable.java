/*
 * Caches keypoint details as JSON, one row per course and keypoint. setKeypointDetail upserts a
 * row with REPLACE INTO and getKeypointDetail reads a single row back through
 * KeypointDetailReader. The two update callbacks evict cached rows, either a whole course or
 * selected keypoints of it.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.uni.data.KeypointDetail;
import com.vallenix.android.uni.storage.UniDbTable;

import unnamed.GlobalUpdatable;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.KeypointUpdatable;
import unnamed.RowMapper;
import unnamed.StringUtils2;

public class KeypointDetailTable extends UniDbTable implements GlobalUpdatable, KeypointUpdatable {
    private static final String KEYPOINT_DETAIL_TABLE_NAME = "keypoint_detail";
    private static final int KEYPOINT_DETAIL_TABLE_VERSION = 7;
    private static final String KEYPOINT_DETAIL_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS "
            + KEYPOINT_DETAIL_TABLE_NAME + " ("
            + "courseId INT NOT NULL, "
            + "keypointId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(courseId, keypointId))";

    public KeypointDetailTable() {
        super(KEYPOINT_DETAIL_TABLE_NAME, KEYPOINT_DETAIL_TABLE_CREATE_STMT, KEYPOINT_DETAIL_TABLE_VERSION);
    }

    /**
     * The key comes from the arguments, not from the detail object, and a second write to the same
     * course and keypoint replaces the first.
     */
    public void setKeypointDetail(int courseId, int keypointId, KeypointDetail detail) {
        String sql = "REPLACE INTO " + KEYPOINT_DETAIL_TABLE_NAME + " (courseId, keypointId, json) VALUES (?, ?, ?)";
        update(sql, courseId, keypointId, GsonHelper.toJsonSafe((Object) detail));
    }

    public KeypointDetail getKeypointDetail(int courseId, int keypointId) {
        String sql = "SELECT json FROM " + KEYPOINT_DETAIL_TABLE_NAME + " WHERE courseId=? AND keypointId=?";
        return queryForObject(sql, new KeypointDetailReader(), courseId, keypointId);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    /**
     * Narrower eviction than onGlobalUpdate: only the listed keypoints of the course are removed,
     * so ids {2, 5} leave keypoint 3 in place.
     */
    @Override
    public void onKeypointUpdate(int courseId, int[] keypointIds) {
        String sql = "DELETE FROM " + tableName() + " WHERE courseId=? AND keypointId IN "
                + IntArrayFormatter.formatIntArray(keypointIds);
        update(sql, courseId);
    }

    public static class KeypointDetailReader implements RowMapper<KeypointDetail> {
        @Override
        public KeypointDetail mapRow(Cursor rs) throws Exception {
            return readKeypointDetail(rs);
        }

        public KeypointDetail readKeypointDetail(Cursor rs) throws Exception {
            // Reads column 0 because the query selects json as its only column; empty text maps to
            // null.
            String json = rs.getString(0);
            if (StringUtils2.isEmpty(json)) {
                return null;
            }
            KeypointDetail detail = GsonHelper.fromJsonStrict(json, KeypointDetail.class);
            return detail;
        }
    }
}
