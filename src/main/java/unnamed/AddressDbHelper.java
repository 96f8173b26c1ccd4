/*
 * Owns the ORMLite SQLite database "address.db" at schema version 1. init creates the single
 * helper once, onCreate makes a table for each entity class, and getDao hands out DAOs wrapped so
 * SQL errors surface as unchecked exceptions. init must run before getInstance, which otherwise
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.address.table.Place;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AddressDbHelper extends OrmLiteSqliteOpenHelper {

    private static AddressDbHelper instance;

    /**
     * Entity classes that get a table when the database is first created; a class added here gets
     * its table from onCreate.
     */
    private static Class[] classes = new Class[]{
            Place.class
    };

    public static AddressDbHelper getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AddressDbHelper(context);
        }
    }

    private AddressDbHelper(Context context) {
        super(context, "address.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (Class clazz : classes) {
            try {
                // createTableIfNotExists tolerates an existing table; a failure for one class is
                // printed, and the loop goes on to the next class.
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    // Same erasure as the helper's getDao, so it overrides it; the helper's own
    // getRuntimeExceptionDao calls this and wraps once more, which is harmless.
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return (D) new RuntimeExceptionDao(super.getDao(clazz));
        } catch (SQLException e) {
            throw new RuntimeException("Could not create RuntimeExceptionDao for class " + clazz, e);
        }
    }

    /**
     * The body is empty, so raising the version passed to super drops and adds no tables, and
     * existing rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
