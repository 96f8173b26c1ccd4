/*
 * Keeps the current user's brief reports in a local ORMLite table and two per-user version
 * counters in ObjectCache. saveReports upserts one row per report and then records both versions.
 * getReports reads the user's rows ordered by startTime and parses each row's value field back
 * into a report with Gson. clearReports deletes the user's rows and resets both counters to 0. The
 * counter keys include the user id, so each user has separate versions.
 */
package unnamed;

import com.vallenix.android.essay.feature.jam.data.JamBriefReport;
import com.vallenix.android.essay.feature.jam.storage.table.JamBriefReportBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * JamBriefReport 存储
 */
public class JamBriefReportStore {
	/**
	 * Lazily created singleton using double-checked locking; volatile makes the fully constructed
	 * instance visible to threads that skip the lock.
	 */
	private static volatile JamBriefReportStore instance;

	public static JamBriefReportStore getInstance() {
		if (instance == null) {
			synchronized (JamBriefReportStore.class) {
				if (instance == null) {
					instance = new JamBriefReportStore();
				}
			}
		}
		return instance;
	}

	public boolean clearReports() {
		try {
			RuntimeExceptionDao<JamBriefReportBean, Integer> briefReportBeanDao = EssayDbHelper.getRuntimeDao(JamBriefReportBean.class);
			DeleteBuilder<JamBriefReportBean, Integer> deleteBuilder = briefReportBeanDao.deleteBuilder();
			// Only the signed-in user's rows are deleted, so other users' cached reports survive.
			deleteBuilder.where().eq("uid", UserSession.getInstance().getUserId());
			deleteBuilder.delete();
			// Storing 0 makes getUserVersion and getLabelVersion return 0 instead of their
			// fallback default.
			saveUserVersion(0);
			saveLabelVersion(0);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<JamBriefReport> getReports() {
		List<JamBriefReportBean> ubbBeanList;
		try {
			RuntimeExceptionDao<JamBriefReportBean, Integer> ubbDao = EssayDbHelper.getRuntimeDao(JamBriefReportBean.class);
			ubbBeanList = ubbDao.queryBuilder().orderBy("startTime", true).where()
					.eq("uid", UserSession.getInstance().getUserId()).query();
			List<JamBriefReport> briefReportList = new ArrayList<>();
			for (JamBriefReportBean bean : ubbBeanList) {
				// A row whose JSON fails to parse aborts the whole read, and the method then
				// returns an empty list.
				JamBriefReport report = GsonHelper.getGson().fromJson(bean.value, JamBriefReport.class);
				briefReportList.add(report);
			}
			return briefReportList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The method never returns null; any failure yields a new empty list.
		return new ArrayList<>();
	}

	/**
	 * Versions are written only after every report is stored; a failure midway leaves earlier rows
	 * saved but the version counters unchanged, and returns false.
	 */
	public boolean saveReports(List<JamBriefReport> reportList, long localVersion, long labelVersion) {
		try {
			RuntimeExceptionDao<JamBriefReportBean, Integer> runtimeDao = EssayDbHelper.getRuntimeDao(JamBriefReportBean.class);
			for (JamBriefReport data : reportList) {
				JamBriefReportBean bean = new JamBriefReportBean(data);
				runtimeDao.createOrUpdate(bean);
			}
			saveUserVersion(localVersion);
			saveLabelVersion(labelVersion);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public long getUserVersion() {
		// When no version has been stored for this user, JamBriefReportsRequest.requestCount is
		// returned instead.
		return ObjectCache.getInstance().getLong(userVersionKey(), JamBriefReportsRequest.requestCount);
	}

	private void saveUserVersion(long value) {
		ObjectCache.getInstance().putLong(userVersionKey(), value);
	}

	private String userVersionKey() {
		return String.format("%s-%s",
				"jam.report.list.version.user",
				UserSession.getInstance().getUserId());
	}

	public long getLabelVersion() {
		return ObjectCache.getInstance().getLong(labelVersionKey(), JamBriefReportsRequest.requestCount);
	}

	private void saveLabelVersion(long value) {
		ObjectCache.getInstance().putLong(labelVersionKey(), value);
	}

	private String labelVersionKey() {
		return String.format("%s-%s",
				"jam.report.list.version.label",
				UserSession.getInstance().getUserId());
	}
}
