package com.vallenix.android.uni.feature.mkds.storage.table;

import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.GsonHelper;
import unnamed.UserSession;

/**
 * A mock exam report summary of a user, stored as JSON. The id is built from uid, courseId and
 * jamId, the same triple the unique index covers.
 */
@DatabaseTable(tableName = "mkds_brief_report")
public class MkdsBriefReportBean {
    @DatabaseField(id = true)
    protected String id;
    @DatabaseField(uniqueIndexName = "uid_courseId_jamId")
    public long uid;
    @DatabaseField(uniqueIndexName = "uid_courseId_jamId")
    public long courseId;
    @DatabaseField(uniqueIndexName = "uid_courseId_jamId")
    public long jamId;
    @DatabaseField
    public long startTime;
    @DatabaseField
    public String value;

    public MkdsBriefReportBean() {
    }

    public MkdsBriefReportBean(MkdsReportBrief brief) {
        this.uid = UserSession.getInstance().getUserId();
        this.courseId = brief.getCourseId();
        this.jamId = brief.getId();
        this.startTime = brief.getStartTime();
        this.value = GsonHelper.getDoubleGson().toJson(brief);
        this.id = genId();
    }

    /**
     * uid 5, course 2 and jam 30 give "5_2_30".
     */
    public String genId() {
        return String.format("%s_%s_%s", uid, courseId, jamId);
    }
}
