/*
 * Caches solutions the same way as the question cache: rows in forecast_solution_pure are keyed
 * "<version>_<id>" with the solution as JSON, and a version change deletes all rows of the
 * previous version.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.uni.data.question.solution.SolutionPure;
import com.vallenix.android.uni.storage.table.KvBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.DbHelper;
import unnamed.GsonHelper;

@DatabaseTable(tableName = "forecast_solution_pure")
public class ForecastSolutionPureBean extends KvBean {
    public ForecastSolutionPureBean() {
    }

    public ForecastSolutionPureBean(int forecastDataVersion, SolutionPure solution) {
        this.key = genUniqKey(forecastDataVersion, solution.getId());
        this.value = GsonHelper.getDoubleGson().toJson(solution);
    }

    /**
     * The parameter receives the solution's id from the constructor. The key format must match the
     * prefix range below, or old rows would survive the purge.
     */
    public static String genUniqKey(int forecastDataVersion, int questionId) {
        return forecastDataVersion + "_" + questionId;
    }

    public static void onForecastDataVersionUpdate(int previousForecastDataVersion) {
        try {
            DeleteBuilder deleteBuilder = DbHelper.getDao(ForecastSolutionPureBean.class).deleteBuilder();
            Where where = deleteBuilder.where();
            where.ge("key", new SelectArg(previousForecastDataVersion + "_")).and().lt("key", new SelectArg(previousForecastDataVersion + "`"));
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
