/*
 * Stores the current user's brief exam reports for the current course in a local database table,
 * and keeps two version numbers for them in a key-value table. Reads and deletes filter rows by
 * user id and current course id. Saving upserts each report and then records the list and label
 * versions. The version keys are built from the same course and user, so switching either one
 * changes which rows and versions are seen.
 */
package unnamed;

import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.vallenix.android.uni.feature.mkds.storage.table.MkdsBriefReportBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MkdsBriefReportStore extends BaseDataController {
    private static volatile MkdsBriefReportStore instance;

    public static MkdsBriefReportStore getInstance() {
        if (instance == null) {
            synchronized (MkdsBriefReportStore.class) {
                if (instance == null) {
                    instance = new MkdsBriefReportStore();
                }
            }
        }
        return instance;
    }

    public boolean clearBriefReports() {
        // Deletes only the rows for the current user and course, then resets both versions to 0.
        // On an SQL failure it returns false and leaves the versions untouched.
        try {
            DeleteBuilder<MkdsBriefReportBean, String> deleteBuilder =
                    DbHelper.getDao(MkdsBriefReportBean.class).deleteBuilder();
            deleteBuilder.where()
                    .eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("courseId", CourseManager.getInstance().getCurrentCourseId());
            deleteBuilder.delete();
            setReportListVersion(0);
            setReportLabelVersion(0);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    public List<MkdsReportBrief> getBriefReports() {
        List<MkdsReportBrief> ret = null;
        // Rows are ordered by startTime ascending, and each stored value is parsed from JSON. Any
        // error, including a parse failure in a single row, makes the whole result an empty list
        // rather than null.
        try {
            List<MkdsBriefReportBean> beans = DbHelper.getDao(MkdsBriefReportBean.class)
                    .queryBuilder().orderBy("startTime", true).where()
                    .eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("courseId", CourseManager.getInstance().getCurrentCourseId())
                    .query();
            ret = new ArrayList<MkdsReportBrief>();
            for (MkdsBriefReportBean bean : beans) {
                ret.add(GsonHelper.getGson().fromJson(bean.value, MkdsReportBrief.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = new ArrayList<MkdsReportBrief>();
        }
        return ret;
    }

    public boolean saveBriefReports(List<MkdsReportBrief> reportBriefs,
                                          long reportListVersion, long reportLabelVersion) {
        // Each report is upserted separately, so a failure partway through leaves the earlier rows
        // written, keeps the versions unchanged, and returns false. Rows absent from reportBriefs
        // are kept.
        try {
            RuntimeExceptionDao<MkdsBriefReportBean, String> dao =
                    DbHelper.getDao(MkdsBriefReportBean.class);

            for (MkdsReportBrief reportBrief : reportBriefs) {
                dao.createOrUpdate(new MkdsBriefReportBean(reportBrief));
            }
            setReportListVersion(reportListVersion);
            setReportLabelVersion(reportLabelVersion);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public long getReportListVersion() {
       // Falls back to JamReportBriefApi.reportBriefCount when no value is stored for this course
       // and user.
       return KvTable.getInstance().getLong(
                getReportListVersionKey(),
                JamReportBriefApi.reportBriefCount);
    }

    private void setReportListVersion(long version) {
        KvTable.getInstance().putLong(getReportListVersionKey(), version);
    }

    private String getReportListVersionKey() {
        // The key has the form prefix-courseId-userId; for example, course 3 and user 7 give
        // "mkds.report.list.version.user-3-7".
        return String.format("%s-%s-%s",
                "mkds.report.list.version.user", CourseManager.getInstance().getCurrentCourseId(), UserSession.getInstance().getUserId());
    }

    public long getReportLabelVersion() {
        // Uses the same fallback value as the list version when no label version is stored.
        return KvTable.getInstance().getLong(
                getReportLabelVersionKey(),
                JamReportBriefApi.reportBriefCount);
    }

    /**
     * Public, unlike the list-version setter, so the label version can be changed without touching
     * any reports.
     */
    public void setReportLabelVersion(long version) {
        KvTable.getInstance().putLong(getReportLabelVersionKey(), version);
    }

    private String getReportLabelVersionKey() {
        return String.format("%s-%s-%s",
                "mkds.report.list.version.label", CourseManager.getInstance().getCurrentCourseId(), UserSession.getInstance().getUserId());
    }
}
