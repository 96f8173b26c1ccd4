/*
 * Opens one shared SQLite database through OrmLite and hands out DAOs for its tables. init builds
 * the single instance on the application context, so holding it does not keep an activity alive.
 * createDao throws IllegalStateException before init; otherwise it makes sure the table exists,
 * then returns its DAO. onCreate creates the three listed tables when the file is first made.
 */
package com.vallenix.android.module.video.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The video database: episodes, episode downloads and replay progress. init must run before
 * createDao.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "video_db";
    private static final int DB_VERSION = 1;

    private static final Class<?>[] TABLES = {
            EpisodeBean.class,
            EpisodeDownloadBean.class,
            PlayProgressBean.class,
    };

    /**
     * Written only inside the synchronized init, and only while it is still null, so later init
     * calls keep the first instance.
     */
    private static DbHelper instance;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The DAO of a table of this database; the table is created first if missing. */
    @SuppressWarnings("unchecked")
    public static <T, ID> RuntimeExceptionDao<T, ID> createDao(Class<T> clazz) {
        if (instance == null) {
            throw new IllegalStateException("DbHelper.init has not been called");
        }
        try {
            // Runs on every createDao call, so a table missing from an existing file is still
            // created. A SQL failure comes out as an unchecked RuntimeException.
            TableUtils.createTableIfNotExists(instance.getConnectionSource(), clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return (RuntimeExceptionDao<T, ID>) instance.getRuntimeExceptionDao(clazz);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (Class<?> table : TABLES) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                // A table that fails to be created is logged and skipped, so the remaining tables
                // are still tried.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
