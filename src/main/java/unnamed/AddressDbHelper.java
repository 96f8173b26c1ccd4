package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.module.address.table.Place;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for address.db. Every table listed in classes is created on first open.
 */
public class AddressDbHelper extends OrmLiteSqliteOpenHelper {

    private static AddressDbHelper instance;

    private static Class[] classes = new Class[]{
            Place.class
    };

    /**
     * Returns null until init has been called.
     */
    public static AddressDbHelper getInstance() {
        return instance;
    }

    /**
     * Not synchronized itself. AddressDbInitializer calls it from its synchronized init.
     */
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
        // A table that fails to create is logged and skipped, and later DAO use on it will fail.
        for (Class clazz : classes) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public <T, ID> RuntimeExceptionDao<T, ID> getDao(Class clazz) {
        return this.getRuntimeExceptionDao(clazz);
    }

    /**
     * Empty, so raising the version passed above would leave existing tables untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
