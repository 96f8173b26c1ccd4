/*
 * Owns the app's main ORMLite SQLite database at schema version 54 as one instance, created by
 * init and reached through getInstance or getRuntimeDao. A fresh install first lets CacheManager
 * set up its part of the schema, then creates every table in tableClasses. An upgrade also defers
 * to CacheManager first. It then replays each version step from oldVersion+1 up to newVersion in
 * ascending order, so a device several versions behind runs every step in between. Each step
 * catches and prints its own failures, so one failed step never stops the later ones.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.module.question.bean.ExerciseBean;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastBriefReportBean;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastQuestionBean;
import com.vallenix.android.uni.feature.forecast.storage.table.ForecastSolutionPureBean;
import com.vallenix.android.uni.feature.mkds.storage.table.JamSolutionPureBean;
import com.vallenix.android.uni.feature.mkds.storage.table.MkdsBriefReportBean;
import com.vallenix.android.uni.feature.mkds.storage.table.MkdsQuestionBean;
import com.vallenix.android.uni.storage.table.ApiResultCache;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.vallenix.android.uni.storage.table.QuestionBean;
import com.vallenix.android.uni.storage.table.QuestionUnsureBean;
import com.vallenix.android.uni.storage.table.SolutionKeypointBean;
import com.vallenix.android.uni.storage.table.SolutionPureBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 源题酷数据库助手
 */
public class YuantikuDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * These tables are created only on a fresh install; existing databases get a new table only
     * through a matching onUpgrade step.
     */
    private static Class[] tableClasses = {
            ApiResultCache.class,
            QuestionBean.class,
            MkdsQuestionBean.class,
            ForecastQuestionBean.class,
            KvDbBean.class,
            SolutionPureBean.class,
            JamSolutionPureBean.class,
            ForecastSolutionPureBean.class,
            SolutionKeypointBean.class,
            MkdsBriefReportBean.class,
            ForecastBriefReportBean.class,
            QuestionUnsureBean.class,  //question unsure
            DownloadPaperPdfBean.class , //下载的pdf,
            ExerciseBean.class, //测试题练习
            DownloadPdfBean.class, // 下载的pdf
    };

    /**
     * Set once by init; until then getInstance returns null and getRuntimeDao throws
     * NullPointerException.
     */
    private static YuantikuDbHelper instance;
    public static CachePersister[] cachePersisters = {
            new QuestionBean(),
            new SolutionPureBean()
    };
    public static CacheExporter[] cacheExporters = {
            new QuestionBean(),
            new SolutionPureBean()
    };

    public static YuantikuDbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Only the first call creates the helper; later calls keep the existing instance and
        // ignore their context.
        if (instance == null) {
            instance = new YuantikuDbHelper(context);
        }
    }

    private YuantikuDbHelper(Context context) {
        // The version number must match the highest case in onUpgrade, because a version with no
        // case runs nothing on upgrade.
        super(context, "yuantiku_db", null, 54);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // CacheManager gets the raw database before the ORM tables are created.
        CacheManager.getInstance().onCreate(database);

        for (Class tableClass : tableClasses) {
            try {
                // A table that fails is printed and skipped, so the remaining tables are still
                // created.
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // CacheManager upgrades its own part before the per-version steps below.
        CacheManager.getInstance().onUpgrade(database, oldVersion, newVersion);

        // With old 50 and new 54, cases 51, 52, 53 and 54 run in that order; a version without a
        // case, such as 22, does nothing.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            switch (version) {
                case 54:
                    try {
                        // Creates the DownloadPdfBean table for existing databases; fresh installs
                        // get it from tableClasses.
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPdfBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;

                case 53:
                    try {
                        // The format yields a LIKE pattern ending in %, so every kvdb key starting
                        // with solution.choice.tip is deleted.
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';", "solution.choice.tip"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 52:
                    try {
                        // Drops paper_pdf and then creates the DownloadPaperPdfBean table if
                        // missing; a failed drop also skips the create.
                        database.execSQL("drop table if exists paper_pdf;");
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPaperPdfBean.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;


                case 51:
                    // Each of the three video tables is copied to the DAO that DbHelper supplies
                    // before its old table is dropped here; dropping first would lose the rows.
                    copyTable(EpisodeBean.class);
                    dropTable(database, "episode");
                    copyTable(EpisodeDownloadBean.class);
                    dropTable(database, "episode_download");
                    copyTable(PlayProgressBean.class);
                    dropTable(database, "play_progress");
                    break;
                case 50:
                    // dropTable prints and swallows any failure, so this step never stops the
                    // loop.
                    dropTable(database, "place");
                    break;
                case 49:
                    dropTable(database, "cache_version");
                    break;
                case 48:
                    try {
                        // Both drops share one try, so if the first fails the second is skipped.
                        database.execSQL("drop table if exists keypoint;");
                        database.execSQL("drop table if exists exercise_keypoint_extension_list;");
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    break;
                case 47:
                    try {
                        // The drop and the create have separate try blocks, so the ExerciseBean
                        // table is still created if the drop fails.
                        database.execSQL("drop table if exists exercise;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, ExerciseBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 46:
                    try {
                        database.execSQL("drop table if exists collect;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 45:
                    try {
                        database.execSQL("drop table if exists paper;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 44:
                    try {
                        // If dropping quiz_course fails, course is not dropped.
                        database.execSQL("drop table if exists quiz_course;");
                        database.execSQL("drop table if exists course;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 43 falls through to 42, so an upgrade across both runs the drop twice; if
                // exists makes the second run a no-op.
                case 43:
                case 42:
                    try {
                        database.execSQL("drop table if exists solution_video;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 41:
                    try {
                        // Same creation as step 52; createTableIfNotExists makes a repeat
                        // harmless.
                        TableUtils.createTableIfNotExists(connectionSource, DownloadPaperPdfBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 40:
                    try {
                        // Both video tables get a course_set column whose default is the current
                        // course prefix, concatenated into the statement as it is.
                        String courseSet = CourseSetManager2.getInstance().getCoursePrefix();
                        // add course_set
                        database.execSQL("ALTER TABLE episode_download ADD 'course_set' TEXT DEFAULT " + courseSet);
                        database.execSQL("ALTER TABLE episode ADD 'course_set' TEXT DEFAULT " + courseSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 39:
                    try {
                        database.execSQL("drop table if exists user_name;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 38:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, QuestionUnsureBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 37:
                    try {
                        // The three creations share one try, so a failure skips the ones after it.
                        TableUtils.createTableIfNotExists(connectionSource, ForecastQuestionBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, ForecastSolutionPureBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, ForecastBriefReportBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 36:
                    try {
                        // Clears every kvdb key starting with either report-list version prefix
                        // along with the old table; the recreate sits in its own try below so it
                        // runs even if this cleanup fails.
                        database.execSQL("drop table if exists mkds_brief_report;");
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';", "mkds.report.list.version.user"));
                        database.execSQL(String.format("delete from kvdb where key like '%s%%';", "mkds.report.list.version.label"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, MkdsBriefReportBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 35:
                    try {
                        // MkdsBriefReportBean is created again in step 36 after a drop, and
                        // createTableIfNotExists skips it while it exists.
                        TableUtils.createTableIfNotExists(connectionSource, MkdsQuestionBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, JamSolutionPureBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, MkdsBriefReportBean.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 34:
                    try {
                        // The inner catch swallows failures silently, so the outer catch never
                        // sees the kvdb cleanup errors.
                        try {
                            database.execSQL("delete from kvdb where key like 'mkds.latest%';");
                            database.execSQL("delete from kvdb where key like 'mkds.history%';");
                            database.execSQL("delete from kvdb where key like 'mkds.info%';");
                        } catch (Exception ignore) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 33:
                    try {
                        database.execSQL("drop table if exists keypoint_extension_list;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    try {
                        // Copies each downloaded episode's keynote id from its meta info into its
                        // detail object and saves the row; rows missing either object, or whose id
                        // is not positive, are left unchanged.
                        final RuntimeExceptionDao<EpisodeDownloadBean, Integer> downloadedDao = getRuntimeDao(EpisodeDownloadBean.class);
                        final List<EpisodeDownloadBean> beans = downloadedDao.queryForAll();
                        // callBatchTasks runs all the updates as one batch rather than as separate
                        // writes per row.
                        downloadedDao.callBatchTasks(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                for (EpisodeDownloadBean bean : beans) {
                                    if (bean.getEpisodeDetailObj() != null && bean.getKeynoteMetaInfo() != null && bean.getKeynoteMetaInfo().getId() > 0) {
                                        bean.getEpisodeDetailObj().setKeynoteId(bean.getKeynoteMetaInfo().getId());
                                        bean.setDetail(bean.getEpisodeDetailObj());
                                        downloadedDao.update(bean);
                                    }
                                }
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 31:
                    try {
                        database.execSQL("drop table if exists question_type;");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 30:
                    try {
                        // The four creations share one try, so a failure skips those after it.
                        TableUtils.createTableIfNotExists(connectionSource, QuestionBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, KvDbBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, SolutionPureBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, SolutionKeypointBean.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 29:
                    try {
                        // Adds a `from` column, so existing rows take the default
                        // "from.normal.replay".
                        database.execSQL("ALTER TABLE episode_download ADD `from` string default \"from.normal.replay\"");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 28:
                case 27:
                    try {
                        // Empties the API result cache; 28 falls through to 27, so this runs twice
                        // when both are in range.
                        TableUtils.clearTable(connectionSource, ApiResultCache.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 26:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, EpisodeBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, Place.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 24:
                    try {
                        TableUtils.createTableIfNotExists(connectionSource, ApiResultCache.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    try {
                        // Drops and recreates the download table, discarding every
                        // downloaded-episode row stored before.
                        TableUtils.dropTable(connectionSource, EpisodeDownloadBean.class, true);
                        TableUtils.createTableIfNotExists(connectionSource, EpisodeDownloadBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case 21:
                    try {
                        // Both creations share one try; if the first fails the second is skipped.
                        TableUtils.createTableIfNotExists(connectionSource, EpisodeDownloadBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, PlayProgressBean.class);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * The name is formatted straight into the SQL; the shown callers pass only fixed table names.
     */
    private void dropTable(SQLiteDatabase database, String table) {
        try {
            database.execSQL(String.format("drop table if exists %s;", table));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Reads every row of the entity's table through this helper, then writes them through the DAO
     * that DbHelper creates for the same class.
     */
    private <T> void copyTable(final Class<T> dbEntityClass) {
        final RuntimeExceptionDao<T, Integer> fromDao = getRuntimeDao(dbEntityClass);
        final QueryBuilder<T, Integer> queryBuilder = fromDao.queryBuilder();

        final List<T> rows = new ArrayList<>();

        // 分页读取，每页500条
        long offset = 0;
        while (true) {
            try {
                // Rows come in pages of 500: 1200 rows load as 500, 500 and 200, stopping at the
                // short page, while exactly 1000 rows need a third, empty page to stop.
                queryBuilder.offset(offset).limit((long) 500);
                List<T> res = fromDao.query(queryBuilder.prepare());
                rows.addAll(res);
                if (res.size() < 500) {
                    break;
                }
                offset += 500;
            } catch (SQLException e) {
                e.printStackTrace();
                continue;
            }
        }

        // Nothing is written when the source table is empty.
        if (rows.size() > 0) {
            final RuntimeExceptionDao<T, Integer> toDao = DbHelper.createDao(dbEntityClass);
            // createOrUpdate inside one batch updates rows already present in the target instead
            // of inserting duplicates.
            toDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (T o : rows) {
                        toDao.createOrUpdate(o);
                    }
                    return null;
                }
            });
        }

    }

    /**
     * A static shortcut to the singleton's runtime DAO, so init must have run first.
     */
    public static <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class<T> clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }
}
