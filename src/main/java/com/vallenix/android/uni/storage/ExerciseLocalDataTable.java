/*
 * Stores one ScratchData JSON document per exercise and question pair; saving replaces the pair's
 * row, and deleteData clears every question of an exercise at once.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.business.question.scratch.ScratchData;

import unnamed.GsonHelper;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class ExerciseLocalDataTable extends UniDbTable implements UniTable {

    private static final int TABLE_VERSION = 18;
    private static final String TABLE_NAME = "exercise_local_data";
    private static final String TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS exercise_local_data" +
            " (exerciseId INT NOT NULL, questionId INT NOT NULL," +
            " json TEXT," +
            " PRIMARY KEY(exerciseId, questionId))";

    public ExerciseLocalDataTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    /**
     * data must not be null, since its writeJson is called to build the stored text.
     */
    public void setData(int exerciseId, int questionId, ScratchData data) {
        String sql = "REPLACE INTO exercise_local_data (exerciseId, questionId, json) VALUES (?, ?, ?)";
        update(sql, exerciseId, questionId, data.writeJson());
    }

    public ScratchData getData(int exerciseId, int questionId) {
        String sql = "SELECT json FROM exercise_local_data" +
                " WHERE exerciseId=? AND questionId=? ";
        ScratchData data = queryForObject(sql, new ScratchDataRowMapper(), exerciseId, questionId);
        return data;
    }

    public void deleteData(int exerciseId) {
        String del = "DELETE FROM exercise_local_data WHERE exerciseId=?";
        update(del, exerciseId);
    }

    public static class ScratchDataRowMapper implements RowMapper<ScratchData> {
        public ScratchData mapRow(Cursor c) throws Exception {
            return readScratchData(c);
        }

        /**
         * An empty json column reads back as null instead of being parsed.
         */
        public ScratchData readScratchData(Cursor c) throws Exception {
            String json = c.getString(0);
            if (StringUtils2.isEmpty(json)) {
                return null;
            }
            return GsonHelper.fromJson2(json, ScratchData.class);
        }
    }
}
