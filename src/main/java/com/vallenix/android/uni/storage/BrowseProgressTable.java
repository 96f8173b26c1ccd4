/*
 * Stores one integer browsing progress per course, type string and keypoint; the composite primary
 * key lets REPLACE overwrite the previous value.
 */
package com.vallenix.android.uni.storage;

import unnamed.IntegerRowMapper;

public class BrowseProgressTable extends UniDbTable {
    public static final String BROWSE_PROGRESS_TABLE_NAME = "browse_progress";
    public static final int BROWSE_PROGRESS_TABLE_VERSION = 6;
    public static final String BROWSE_PROGRESS_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + BROWSE_PROGRESS_TABLE_NAME +
        " (courseId INT NOT NULL, type VARCHAR(255) NOT NULL, keypointId INT NOT NULL, progress INT NOT NULL, PRIMARY KEY(courseId, type, keypointId))";

    public BrowseProgressTable() {
        super(BROWSE_PROGRESS_TABLE_NAME, BROWSE_PROGRESS_TABLE_CREATE_STMT, BROWSE_PROGRESS_TABLE_VERSION);
    }

    /**
     * A missing row reads as 0, so nothing stored and a stored 0 look the same.
     */
    public int getProgress(int courseId, String type, int keypointId) {
        String sql = "SELECT progress FROM " + BROWSE_PROGRESS_TABLE_NAME + " WHERE courseId=? AND type=? AND keypointId=?";
        Integer rt = (Integer) queryForObject(sql, new IntegerRowMapper(), courseId, type, keypointId);
        if (rt == null) {
            return 0;
        }
        return rt.intValue();
    }

    /**
     * REPLACE removes any row with the same course, type and keypoint and inserts the new one.
     */
    public void setProgress(int courseId, String type, int keypointId, int progress) {
        String sql = "REPLACE INTO " + BROWSE_PROGRESS_TABLE_NAME + " (courseId, type, keypointId, progress) VALUES (?,?,?,?)";
        update(sql, courseId, type, keypointId, progress);
    }
}
