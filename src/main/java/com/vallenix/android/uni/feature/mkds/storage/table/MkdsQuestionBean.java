package com.vallenix.android.uni.feature.mkds.storage.table;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DbHelper;
import unnamed.GsonHelper;

/**
 * Cached mock exam questions as JSON, keyed by course and question id.
 */
@DatabaseTable(tableName = "mkds_question")
public class MkdsQuestionBean extends KvBean {
    public MkdsQuestionBean() {
    }

    public MkdsQuestionBean(int courseId, Question question) {
        this.key = genUniqKey(courseId, question.getId());
        this.value = GsonHelper.getDoubleGson().toJson(question);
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
    public static void onMkdsDataVersionUpdate(int courseId) {
        try {
            DeleteBuilder<MkdsQuestionBean, ?> builder = DbHelper.getDao(MkdsQuestionBean.class).deleteBuilder();
            builder.where().ge("key", new SelectArg(courseId + "_")).and().lt("key", new SelectArg(courseId + "`"));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
