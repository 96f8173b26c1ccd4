/*
 * Keeps one ExerciseReport per course, user and exercise as JSON in the content column; the id
 * column holds the exercise id, and REPLACE keeps a single row for each triple.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.uni.data.question.report.ExerciseReport;

import unnamed.GsonHelper;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class ExerciseReportTable extends UniDbTable implements UniTable{

    public static final String EXERCISE_REPORT_TABLE_NAME = "exercise_report";
    public static final int EXERCISE_REPORT_TABLE_VERSION = 13;
    public static final String CREATE_EXERCISE_REPORT_TABLE_STMT =
            "CREATE TABLE IF NOT EXISTS " + EXERCISE_REPORT_TABLE_NAME +
                    " (courseId INT NOT NULL,userId INT NOT NULL," +
                    "id INT NOT NULL,content TEXT,PRIMARY KEY(courseId, userId, id))";

    public ExerciseReportTable() {
        super(EXERCISE_REPORT_TABLE_NAME, CREATE_EXERCISE_REPORT_TABLE_STMT, EXERCISE_REPORT_TABLE_VERSION);
    }

    /**
     * exerciseId is matched against the id column.
     */
    public ExerciseReport getReport(int courseId, int userId, int exerciseId) {
        String sql = "SELECT content FROM " + EXERCISE_REPORT_TABLE_NAME + " WHERE "
                + "courseId=? AND userId=? AND id=?";
        return queryForObject(sql, new ExerciseReportRowMapper(), courseId, userId, exerciseId);
    }

    public void setReport(int courseId, int userId, int exerciseId, ExerciseReport report) {
        String sql = "REPLACE INTO " + EXERCISE_REPORT_TABLE_NAME +
                " (courseId, userId, id, content) VALUES (?,?,?,?)";
        // The report is serialized with toJsonSafe before storing; an existing row for the same
        // triple is replaced.
        update(sql, courseId, userId, exerciseId, GsonHelper.toJsonSafe(report));
    }

    public static class ExerciseReportRowMapper implements RowMapper<ExerciseReport> {
        public ExerciseReport mapRow(Cursor c) throws Exception {
            return readReport(c);
        }

        /**
         * Empty content is returned as null before parsing; other text goes to fromJsonStrict.
         */
        public ExerciseReport readReport(Cursor c) throws Exception {
            String val = c.getString(0);
            if (StringUtils2.isEmpty(val)) {
                return null;
            }
            return GsonHelper.fromJsonStrict(val, ExerciseReport.class);
        }
    }
}
