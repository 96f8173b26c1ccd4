/*
 * Maps a forecast report brief to one ORMLite row in forecast_brief_report. The constructor copies
 * the current session's user id and the brief's course id, forecast id and start time, stores the
 * whole brief as JSON in value, and builds the string primary key from the first three.
 */
package com.vallenix.android.uni.feature.forecast.storage.table;

import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.GsonHelper;
import unnamed.UserSession;

@DatabaseTable(tableName = "forecast_brief_report")
public class ForecastBriefReportBean {
    public static final String KEY_UID = "uid";
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_FORECAST_ID = "forecastId";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_ID = "id";

    /**
     * Primary key built by genId. The same three fields also form a unique index, so each user,
     * course and forecast has at most one row.
     */
    @DatabaseField(id = true)
    protected String id;
    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long uid;
    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long courseId;
    @DatabaseField(uniqueIndexName = "uid_courseId_forecastId")
    public long forecastId;
    @DatabaseField
    public long startTime;
    @DatabaseField
    public String value;

    public ForecastBriefReportBean() {
    }

    public ForecastBriefReportBean(MkdsReportBrief brief) {
        this.uid = UserSession.getInstance().getUserId();
        this.courseId = brief.getCourseId();
        this.forecastId = brief.getId();
        this.startTime = brief.getStartTime();
        this.value = GsonHelper.getDoubleGson().toJson(brief);
        // Must run after uid, courseId and forecastId are set: uid 7, course 3 and forecast 42
        // give "7_3_42".
        this.id = genId();
    }

    public String genId() {
        return String.format("%s_%s_%s", uid, courseId, forecastId);
    }
}
