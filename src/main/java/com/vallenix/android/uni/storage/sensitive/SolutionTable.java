/*
 * Caches questions with their solutions as JSON, keyed by quiz, course, exercise and solution id.
 * The get and set overloads that take no exerciseId, apart from getIgnoreExerciseId, use
 * DEFAULT_EXERCISE_ID and so only see rows stored under 0, while getIgnoreExerciseId matches any
 * exercise. Batch reads parse rows with QuestionWithSolutionReader and align them to the requested
 * ids through SolutionIdExtractor. Rows are evicted per course on a global update or per question
 * id on a question update.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.storage.UniDbTable;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GlobalUpdatable;
import unnamed.GsonHelper;
import unnamed.IntArrayFormatter;
import unnamed.ListUtils;
import unnamed.QuestionUpdatable;
import unnamed.RowMapper;
import unnamed.StringUtils2;
import unnamed.UniTable;

public class SolutionTable extends UniDbTable implements GlobalUpdatable, QuestionUpdatable, UniTable {
    public static final String SOLUTION_TABLE_NAME = "solution";
    public static final int SOLUTION_TABLE_VERSION = 10;
    /**
     * exerciseId is part of the key, so the same solution id can be stored once per exercise
     * within a quiz and course.
     */
    public static final String SOLUTION_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS "
            + SOLUTION_TABLE_NAME + " ("
            + "quizId INT NOT NULL, "
            + "courseId INT NOT NULL, "
            + " exerciseId INT NOT NULL, "
            + " id INT NOT NULL, "
            + " json TEXT, "
            + " PRIMARY KEY(quizId, courseId, exerciseId, id)"
            + ")";

    // 未指定 exerciseId 时读写解析所用的默认值
    public static final int DEFAULT_EXERCISE_ID = 0;

    public SolutionTable() {
        super(SOLUTION_TABLE_NAME, SOLUTION_TABLE_CREATE_STMT, SOLUTION_TABLE_VERSION);
    }

    /**
     * Reads only rows stored under exerciseId 0: a solution saved with set(5, 2, 3, s) is not
     * found here, while one saved with set(5, 2, s) is.
     */
    public QuestionWithSolution[] get(int quizId, int courseId, int[] solutionIds) {
        return get(quizId, courseId, DEFAULT_EXERCISE_ID, solutionIds);
    }

    public QuestionWithSolution get(int quizId, int courseId, int exerciseId, int solutionId) {
        return get(quizId, courseId, exerciseId, new int[]{solutionId})[0];
    }

    /**
     * Shared batch lookup: quizId, courseId and exerciseId are bound, the ids are inlined, and the
     * array has one slot per requested id; an empty id array returns a zero-length result without
     * a query.
     */
    private QuestionWithSolution[] get(int quizId, int courseId, int exerciseId, int[] solutionIds) {
        if (CollectionUtils2.isEmpty(solutionIds)) {
            return new QuestionWithSolution[0];
        }
        String sql = "SELECT json FROM " + SOLUTION_TABLE_NAME
                + " WHERE quizId=?"
                + " AND courseId=?"
                + " AND exerciseId=?"
                + " AND id IN " + IntArrayFormatter.formatIntArray(solutionIds);
        List<QuestionWithSolution> list = query(sql, new QuestionWithSolutionReader(), quizId, courseId, exerciseId);
        QuestionWithSolution[] solutions = new QuestionWithSolution[solutionIds.length];
        ListUtils.fillObjectsById(list, solutionIds, solutions, new SolutionIdExtractor());
        return solutions;
    }

    public QuestionWithSolution getIgnoreExerciseId(int quizId, int courseId, int solutionId) {
        return getIgnoreExerciseId(quizId, courseId, new int[]{solutionId})[0];
    }

    /**
     * exerciseId is left out of the filter, so an id saved under several exercises returns several
     * rows, and ListUtils.fillObjectsById decides which one ends up in the slot.
     */
    public QuestionWithSolution[] getIgnoreExerciseId(int quizId, int courseId, int[] solutionIds) {
        if (CollectionUtils2.isEmpty(solutionIds)) {
            return new QuestionWithSolution[0];
        }
        String sql = "SELECT json FROM " + SOLUTION_TABLE_NAME
                + " WHERE quizId=?"
                + " AND courseId=?"
                + " AND id IN " + IntArrayFormatter.formatIntArray(solutionIds);
        List<QuestionWithSolution> list = query(sql, new QuestionWithSolutionReader(), quizId,
                courseId);
        QuestionWithSolution[] solutions = new QuestionWithSolution[solutionIds.length];
        ListUtils.fillObjectsById(list, solutionIds, solutions, new SolutionIdExtractor());
        return solutions;
    }

    public void set(int quizId, int courseId, QuestionWithSolution solutionAdapter) {
        set(quizId, courseId, DEFAULT_EXERCISE_ID, solutionAdapter);
    }

    public void set(int quizId, int courseId, QuestionWithSolution[] solutions) {
        set(quizId, courseId, DEFAULT_EXERCISE_ID, solutions);
    }

    /**
     * The solution id comes from the object, and REPLACE overwrites any existing row with the same
     * quiz, course, exercise and id.
     */
    public void set(int quizId, int courseId, int exerciseId, QuestionWithSolution solutionAdapter) {
        String sql = "REPLACE INTO " + SOLUTION_TABLE_NAME + " (" +
                "quizId, courseId, exerciseId, id, json" +
                ") VALUES (?, ?, ?, ?, ?)";
        update(sql, quizId, courseId, exerciseId, solutionAdapter.getId(),
                GsonHelper.toJsonSafe((Object) solutionAdapter));
    }

    /**
     * Private array form behind the default-exercise overload; nulls are skipped and each entry is
     * written by its own REPLACE.
     */
    private void set(int quizId, int courseId, int exerciseId, QuestionWithSolution[] solutions) {
        for (QuestionWithSolution solution : solutions) {
            if (solution == null) {
                continue;
            }
            set(quizId, courseId, exerciseId, solution);
        }
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        // Removes every row of the course across all quizzes and exercises.
        deleteItemsWithCourseId(courseId);
    }

    @Override
    public void onQuestionUpdate(int courseId, int[] questionIds) {
        // 不区分 quizId 和 exerciseId，删除该课程下这些题目的解析
        String sql = "DELETE FROM " + tableName()
                + " WHERE courseId=? AND id IN " + IntArrayFormatter.formatIntArray(questionIds);
        update(sql, courseId);
    }

    public static class QuestionWithSolutionReader implements RowMapper {
        @Override
        public Object mapRow(Cursor rs) throws Exception {
            return readQuestionWithSolution(rs);
        }

        public QuestionWithSolution readQuestionWithSolution(Cursor rs) throws Exception {
            // The column is looked up by name, and empty JSON maps to null rather than an object.
            String value = rs.getString(rs.getColumnIndex("json"));
            if (StringUtils2.isEmpty(value)) {
                return null;
            }
            QuestionWithSolution questionWithSolution = GsonHelper.fromJsonStrict(value, QuestionWithSolution.class);
            return questionWithSolution;
        }
    }

    public static class SolutionIdExtractor implements ListUtils.IdExtractor<QuestionWithSolution> {
        @Override
        public int extractId(QuestionWithSolution object) {
            return object.getId();
        }
    }
}
