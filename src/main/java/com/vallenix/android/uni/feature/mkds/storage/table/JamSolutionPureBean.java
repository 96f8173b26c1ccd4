package com.vallenix.android.uni.feature.mkds.storage.table;

import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DbHelper;
import unnamed.GsonHelper;

/**
 * Cached mock exam solutions as JSON, keyed by course and question id.
 */
@DatabaseTable(tableName = "jam_solution_pure")
public class JamSolutionPureBean extends KvBean {
    public JamSolutionPureBean() {
    }

    public JamSolutionPureBean(int courseId, SolutionPure solution) {
        this.key = genUniqKey(courseId, solution.getId());
        this.value = GsonHelper.getDoubleGson().toJson(solution);
    }

    /**
     * Course 3 and question 42 give "3_42".
     */
    public static String genUniqKey(int courseId, int questionId) {
        return courseId + "_" + questionId;
    }

    /**
     * The exam data changed, so every cached row of the course is dropped. A SQLException is
     * only printed and the old rows stay.
     */
    public static void onJamDataVersionUpdate(int courseId) {
        try {
            DeleteBuilder<JamSolutionPureBean, ?> builder = DbHelper.getDao(JamSolutionPureBean.class).deleteBuilder();
            builder.where().ge("key", new SelectArg(courseId + "_")).and().lt("key", new SelectArg(courseId + "`"));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
