/*
 * Stores each user's answers as JSON, one row per user, course and question. Batch writes run
 * inside a write transaction and upsert each answer through REPLACE INTO. Reads fetch the JSON for
 * one user and course, parse it with UserAnswerReader and lay it out by the requested question
 * ids; drop deletes selected questions.
 */
package com.vallenix.android.uni.storage;

import android.database.Cursor;

import com.vallenix.android.business.question.data.UserAnswer;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.ListUtils;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class UserAnswerTable extends UniDbTable implements UniTable {
    public static final String TABLE_NAME = "userAnswer";
    public static final int TABLE_VERSION = 19;
    public static final String TABLE_CREATE_STMT = "" +
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    "userId INT NOT NULL, " +
                    "courseId INT NOT NULL, " +
                    "questionId INT NOT NULL, " +
                    "json TEXT, " +
                    "PRIMARY KEY(userId, courseId, questionId)" +
                ")" +
            "";

    public UserAnswerTable() {
        super(TABLE_NAME, TABLE_CREATE_STMT, TABLE_VERSION);
    }

    /**
     * Returns one slot per requested question id, and an empty id array gives a zero-length result
     * without a query; userId and courseId are bound while the ids are inlined by
     * IntArrayFormatter.
     */
    public UserAnswer[] get(int userId, int courseId, int[] questionIds) {
        if (CollectionUtils2.isEmpty(questionIds)) {
            return new UserAnswer[0];
        }
        String sql = "SELECT json FROM " + tableName() +
                " WHERE userId=?" +
                    " AND courseId=?" +
                    " AND questionId IN " + IntArrayFormatter.formatIntArray(questionIds);
        List<UserAnswer> list = query(sql, new UserAnswerReader(), userId, courseId);
        UserAnswer[] userAnswers = new UserAnswer[questionIds.length];
        ListUtils.fillObjectsById(list, questionIds, userAnswers, new ListUtils.IdExtractor<UserAnswer>() {
            @Override
            public int extractId(UserAnswer object) {
                return object.getQuestionId();
            }
        });
        return userAnswers;
    }

    public void set(int userId, int courseId, List<UserAnswer> adapters) {
        // All REPLACEs of the batch run between beginWriteTransaction and
        // endWriteTransaction(true) instead of each write standing alone.
        beginWriteTransaction();
        for (UserAnswer adapter : adapters) {
            set(userId, courseId, adapter);
        }
        endWriteTransaction(true);
    }

    /**
     * Private, so writes from outside go through the batch method; the question id is taken from
     * the answer while user and course come from the caller, and REPLACE overwrites an earlier
     * answer to the same question.
     */
    private void set(int userId, int courseId, UserAnswer adapter) {
        String sql = "REPLACE INTO " + tableName() + " (userId, courseId, questionId, json) VALUES (?, ?, ?, ?)";
        update(sql, userId, courseId, adapter.getQuestionId(), GsonHelper.toJsonSafe((Object) adapter));
    }

    /**
     * Deletes only the listed question ids within that user and course, leaving the user's other
     * answers in place.
     */
    public void drop(int userId, int courseId, int[] didAnswers) {
        String sql = "DELETE FROM " + tableName() + " WHERE userId=? AND courseId=? AND questionId IN " +
                IntArrayFormatter.formatIntArray(didAnswers);
        update(sql, userId, courseId);
    }

    static class UserAnswerReader implements RowMapper {
        @Override
        public Object mapRow(Cursor rs) throws Exception {
            return readUserAnswer(rs);
        }

        public UserAnswer readUserAnswer(Cursor rs) throws Exception {
            String value = rs.getString(rs.getColumnIndex("json"));
            if (StringUtils2.isEmpty(value)) {
                return null;
            }
            UserAnswer exercise = GsonHelper.fromJsonStrict(value, UserAnswer.class);
            return exercise;
        }
    }
}
