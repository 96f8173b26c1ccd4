/*
 * Caches, per course, user, category and keypoint, a list of question ids as JSON in the content
 * column. The public getter and setter turn a ListCategoriesApi.Filter into an integer code with
 * CacheUtils.filterToCode and pass it to private overloads that run the SQL, so the filter becomes
 * part of the primary key as categoryId. Cached rows are dropped per course on a global update and
 * per user on a quiz update.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.storage.UniDbTable;

import unnamed.CacheUtils;
import unnamed.GlobalUpdatable;
import unnamed.GsonHelper;
import unnamed.QuizUpdatable;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class KeypointQuestionIdListTable extends UniDbTable implements GlobalUpdatable, QuizUpdatable, UniTable {
    public static final String KEYPOINT_QUESTION_ID_LIST_TABLE_NAME = "keypoint_question_id_list";
    public static final int KEYPOINT_QUESTION_ID_LIST_TABLE_VERSION = 9;
    public static final String KEYPOINT_QUESTION_ID_LIST_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS "
            + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME + " ("
            + "courseId INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "categoryId INT NOT NULL, "
            + "keypointId INT NOT NULL, "
            + "content TEXT, "
            + "PRIMARY KEY(courseId, userId, categoryId, keypointId))";

    public KeypointQuestionIdListTable() {
        super(KEYPOINT_QUESTION_ID_LIST_TABLE_NAME, KEYPOINT_QUESTION_ID_LIST_TABLE_CREATE_STMT,
                KEYPOINT_QUESTION_ID_LIST_TABLE_VERSION);
    }

    /**
     * Two filters that map to the same code share one cached row.
     */
    public int[] getKeypointQuestionIds(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId) {
        int categoryId = CacheUtils.filterToCode(filter);
        return getKeypointQuestionIds(courseId, userId, categoryId, keypointId);
    }

    public void setKeypointQuestionIds(int courseId, int userId, ListCategoriesApi.Filter filter, int keypointId,
            int[] questionIds) {
        int categoryId = CacheUtils.filterToCode(filter);
        setKeypointQuestionIds(courseId, userId, categoryId, keypointId, questionIds);
    }

    private int[] getKeypointQuestionIds(int courseId, int userId, int categoryId, int keypointId) {
        String sql = "SELECT content FROM " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME
                + " WHERE courseId=? AND userId=? AND categoryId=? AND keypointId=?";
        return queryForObject(sql, new KeypointQuestionIdsReader(), courseId, userId, categoryId, keypointId);
    }

    /**
     * The int array is serialized by GsonHelper and the row upserted, so writing {3, 7} and then
     * {3, 7, 9} under the same four keys leaves only the later list.
     */
    private void setKeypointQuestionIds(int courseId, int userId, int categoryId, int keypointId, int[] questionIds) {
        String sql = "REPLACE INTO " + KEYPOINT_QUESTION_ID_LIST_TABLE_NAME
                + " (courseId, userId, categoryId, keypointId, content) VALUES (?,?,?,?,?)";
        update(sql, courseId, userId, categoryId, keypointId, GsonHelper.toJsonSafe(questionIds));
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        deleteItemsWithCourseId(courseId);
    }

    /**
     * Removes the user's rows across every course, category and keypoint.
     */
    @Override
    public void onQuizUpdate(int userId) {
        deleteItemsWithUserId(userId);
    }

    public static class KeypointQuestionIdsReader implements RowMapper<int[]> {
        @Override
        public int[] mapRow(Cursor rs) throws Exception {
            return readKeypointQuestionIds(rs);
        }

        /**
         * content is the single selected column, read by index 0 and parsed back into int[]; empty
         * text yields null.
         */
        public int[] readKeypointQuestionIds(Cursor rs) throws Exception {
            String json = rs.getString(0);
            if (StringUtils2.isEmpty(json)) {
                return null;
            }
            int[] ids = GsonHelper.fromJsonStrict(json, int[].class);
            return ids;
        }

    }
}
