/*
 * Caches questions as key/value rows in forecast_question. Each key combines the forecast data
 * version with the question id, and the value holds the question as JSON. When the version
 * changes, every row of the old version is deleted.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DbHelper;
import unnamed.GsonHelper;

@DatabaseTable(tableName = "forecast_question")
public class ForecastQuestionBean extends KvBean {
    public ForecastQuestionBean() {
    }

    public ForecastQuestionBean(int fetchVersion, Question question) {
        this.key = genUniqKey(fetchVersion, question.getId());
        this.value = GsonHelper.getDoubleGson().toJson(question);
    }

    public static String genUniqKey(int forecastDataVersion, int questionId) {
        return forecastDataVersion + "_" + questionId;
    }

    public static void onForecastDataVersionUpdate(int previousForecastDataVersion) {
        try {
            DeleteBuilder builder = DbHelper.getDao(ForecastQuestionBean.class).deleteBuilder();
            // Every key of one version starts with "<version>_", and '`' is the character right
            // after '_', so this range matches exactly that prefix. For version 5 it deletes
            // "5_12" but keeps "51_2".
            builder.where().ge("key", new SelectArg(previousForecastDataVersion + "_")).and().lt("key", new SelectArg(previousForecastDataVersion + "`"));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
