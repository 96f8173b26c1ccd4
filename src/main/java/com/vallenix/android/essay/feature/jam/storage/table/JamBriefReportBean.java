/*
 * Maps one brief jam report to an ORMLite row for the current user. The constructor copies the
 * report's id and start time into columns, stores the whole report as JSON in value, and builds
 * the primary key from uid and jamId.
 */
package com.vallenix.android.essay.feature.jam.storage.table;

import com.vallenix.android.essay.feature.jam.data.JamBriefReport;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.GsonHelper;
import unnamed.UserSession;

@DatabaseTable(tableName = "jam_brief_report")
public class JamBriefReportBean {

    public static final String KEY_UID = "uid";

    public static final String KEY_START_TIME = "startTime";

    @DatabaseField(id = true)
    protected String id;

    /**
     * uid and jamId share the unique index uid_jamId, so a user can have at most one row per jam.
     */
    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long uid;

    @DatabaseField
    public long startTime;

    @DatabaseField(uniqueIndexName = "uid_jamId")
    public long jamId;

    @DatabaseField
    public String value;

    /**
     * 用于ORMLite框架初始化所用
     */
    public JamBriefReportBean() {
    }


    public JamBriefReportBean(JamBriefReport jamBriefReport) {
        this.uid = UserSession.getInstance().getUserId();
        this.jamId = jamBriefReport.getId();
        this.startTime = jamBriefReport.getStartTime();
        this.value = GsonHelper.getDoubleGson().toJson(jamBriefReport);
        this.id = genId();
    }

    /**
     * Joins uid and jamId with an underscore, e.g. uid 7 and jamId 42 give "7_42". Both fields
     * must be set first, as the constructor does.
     */
    public String genId() {
        return String.format("%s_%s", uid, jamId);
    }
}
