/*
 * Caches forecast brief reports in a local ORMLite table, scoped to the current user and course,
 * along with the version numbers used to ask the server for changes. The report-list version sits
 * in a key-value table under a user-and-course key, and the label version sits in
 * MkdsBriefReportStore. Saving rows updates both versions, and clearing rows resets both to 0.
 * Failures are printed and reported through a boolean or an empty list rather than thrown.
 */
package unnamed;

import com.vallenix.android.uni.feature.forecast.storage.table.ForecastBriefReportBean;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ForecastReportCache extends BaseDataController {

    private static volatile ForecastReportCache instance;

    public static ForecastReportCache getInstance() {
        if (instance == null) {
            synchronized (ForecastReportCache.class) {
                if (instance == null) {
                    instance = new ForecastReportCache();
                }
            }
        }
        return instance;
    }

    public boolean clearCache() {
        try {
            // Deletes only the current user's rows for the current course; other users and courses
            // keep their cache.
            DeleteBuilder builder = DbHelper.getDao(ForecastBriefReportBean.class).deleteBuilder();
            builder.where().eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("courseId", CourseManager.getInstance().getCurrentCourseId());
            builder.delete();

            // The versions are reset only after the delete succeeds, so afterwards
            // getReportListVersion reads 0.
            setReportListVersion(0);
            MkdsBriefReportStore.getInstance().setReportLabelVersion(0);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<MkdsReportBrief> loadBriefReports() {
        try {
            // Rows come newest first, ordered by startTime descending; each row's value column
            // holds a JSON MkdsReportBrief.
            List<ForecastBriefReportBean> beans = DbHelper.getDao(ForecastBriefReportBean.class).queryBuilder()
                    .orderBy("startTime", false)
                    .where().eq("uid", UserSession.getInstance().getUserId())
                    .and().eq("courseId", CourseManager.getInstance().getCurrentCourseId())
                    .query();
            List<MkdsReportBrief> reportBriefs = new ArrayList<>();
            for (ForecastBriefReportBean bean : beans) {
                reportBriefs.add(GsonHelper.getGson().fromJson(bean.value, MkdsReportBrief.class));
            }
            return reportBriefs;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one bad JSON row, yields an empty list rather than a partial
            // one.
            return new ArrayList<>();
        }
    }

    /**
     * createOrUpdate inserts new rows and replaces rows with the same id, so saving a report twice
     * keeps one row. The versions are written only after every row is stored; a failure part way
     * leaves the earlier rows saved and the old versions in place.
     */
    public boolean saveBriefReports(List<MkdsReportBrief> reports, long reportListVersion, long reportLabelVersion) {
        try {
            RuntimeExceptionDao dao = DbHelper.getDao(ForecastBriefReportBean.class);
            for (MkdsReportBrief report : reports) {
                dao.createOrUpdate(new ForecastBriefReportBean(report));
            }
            setReportListVersion(reportListVersion);
            MkdsBriefReportStore.getInstance().setReportLabelVersion(reportLabelVersion);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public long getReportListVersion() {
        // Falls back to JamReportBriefRequest.version when no value is stored for this user and
        // course.
        return KvTable.getInstance().getLong(reportListVersionKey(), JamReportBriefRequest.version);
    }

    private void setReportListVersion(long version) {
        KvTable.getInstance().putLong(reportListVersionKey(), version);
    }

    private String reportListVersionKey() {
        // For example, course 3 and user 42 give "forecast.report.list.version.user-3-42".
        return String.format("%s-%s-%s", "forecast.report.list.version.user", CourseManager.getInstance().getCurrentCourseId(), UserSession.getInstance().getUserId());
    }
}
