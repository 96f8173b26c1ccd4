/*
 * ORMLite SQLite helper for mnms.db at version 1, with the tables listed in tableClasses, here
 * only UploadBean. init creates one shared instance and getRuntimeDao hands out DAOs from it, so
 * init must run before any DAO is requested.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class MnmsDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static Class[] tableClasses = new Class[]{
            UploadBean.class
    };

    private static MnmsDatabaseHelper instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new MnmsDatabaseHelper(context);
        }
    }

    private MnmsDatabaseHelper(Context context) {
        super(context, "mnms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Each table gets its own try block, so a SQLException on one is printed and the remaining
        // tables are still created.
        for (Class clazz : tableClasses) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {

        }
    }

    /**
     * Reads the shared instance directly; before init there is no instance to get a DAO from.
     */
    public static <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDao(Class<T> clazz) {
        return instance.getRuntimeExceptionDao(clazz);
    }
}
