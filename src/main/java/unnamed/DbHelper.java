package unnamed;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * DAOs of the tables in the main (yuantiku) database. YuantikuDbHelper.init must have run.
 */
public class DbHelper {

    public static <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> clazz) {
        return YuantikuDbHelper.getRuntimeDao(clazz);
    }
}
