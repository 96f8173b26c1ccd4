/*
 * Caches the question type ids of an exercise as a JSON int array in one text column, one row per
 * course and exercise pair, replaced whenever set is called.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import unnamed.GsonHelper;
import unnamed.RowMapper;
import unnamed.UniTable;

public class ExerciseQuestionTypeTable extends UniDbTable implements UniTable {

    public static final String QUESTION_TYPE_TABLE_NAME = "question_type";
    public static final int QUESTION_TYPE_TABLE_VERSION = 6;

    public static final String QUESTION_TYPE_TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + QUESTION_TYPE_TABLE_NAME +
                    " (courseId INT NOT NULL, exerciseId INT NOT NULL, " +
                    "types TEXT, " +
                    "PRIMARY KEY(courseId, exerciseId))";

    public ExerciseQuestionTypeTable() {
        super(QUESTION_TYPE_TABLE_NAME, QUESTION_TYPE_TABLE_CREATE_STMT, QUESTION_TYPE_TABLE_VERSION);
    }

    public int[] get(int courseId, int exerciseId) {
        String sql = "SELECT types FROM " + QUESTION_TYPE_TABLE_NAME + " WHERE" +
                " courseId=? AND exerciseId=?";
        return queryForObject(sql, new IntArrayRowMapper(), courseId, exerciseId);
    }

    /**
     * Serializes types with toJsonSafe; writing again for the same course and exercise replaces
     * the earlier array.
     */
    public void set(int courseId, int exerciseId, int[] types) {
        String sql = "REPLACE INTO " + QUESTION_TYPE_TABLE_NAME +
                " (courseId, exerciseId, types) VALUES (?,?,?)";
        update(sql, courseId, exerciseId, GsonHelper.toJsonSafe(types));
    }

    public static class IntArrayRowMapper implements RowMapper<int[]> {
        public int[] mapRow(Cursor c) throws Exception {
            return readIntArray(c);
        }

        /**
         * Unlike the report and scratch mappers, there is no empty check here; the stored text
         * goes straight to fromJsonStrict.
         */
        public int[] readIntArray(Cursor c) throws Exception {
            String val = c.getString(0);
            return GsonHelper.fromJsonStrict(val, int[].class);
        }
    }
}
