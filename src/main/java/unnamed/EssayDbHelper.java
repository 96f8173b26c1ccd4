/*
 * Opens the app's SQLite database through ORMLite under the name from AppConfig at schema version
 * 3, keeping one static helper. A fresh install creates every entity table, and an upgrade adds
 * the tables introduced at each version step. getRuntimeDao hands out DAOs from the single
 * instance, so init must run first.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.essay.feature.jam.storage.table.JamBriefReportBean;
import com.vallenix.android.essay.feature.question.QuestionMarkBean;
import com.vallenix.android.essay.feature.smartcheck.table.PaperPdfBean;
import com.vallenix.android.essay.storage.table.KvDbBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class EssayDbHelper extends OrmLiteSqliteOpenHelper {
    private static EssayDbHelper instance;

    /**
     * onCreate creates each class listed here; a new table also needs a case in onUpgrade and a
     * higher version in the constructor.
     */
    private static Class[] entityClasses = {
            KvDbBean.class,
            JamBriefReportBean.class,
            PaperPdfBean.class,
            QuestionMarkBean.class,
    };

    private EssayDbHelper(Context context) {
        // This schema version must match the highest case handled in onUpgrade.
        super(context, AppConfig.getInstance().getDbName(), null,
                3);
    }

    public static void init(Context context) {
        // Later calls keep the first helper and ignore their context.
        if (instance == null) {
            instance = new EssayDbHelper(context);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (Class clazz : entityClasses) {
            try {
                // createTableIfNotExists makes reruns harmless, and a failure on one table is
                // logged while the rest are still created.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Applies each step after oldVersion in turn; from 1 to 3, step 2 adds the PaperPdfBean
        // table and step 3 the QuestionMarkBean table. A failing step is logged and later steps
        // still run.
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            try {
                switch (i) {
                    case 1:
                        TableUtils.createTableIfNotExists(connectionSource, KvDbBean.class);
                        TableUtils.createTableIfNotExists(connectionSource, JamBriefReportBean.class);
                        break;
                    case 2:
                        TableUtils.createTableIfNotExists(connectionSource, PaperPdfBean.class);
                        break;
                    case 3:
                        TableUtils.createTableIfNotExists(connectionSource, QuestionMarkBean.class);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class<T> clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }
}
