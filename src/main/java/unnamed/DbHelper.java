package unnamed;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * DAOs of the tables in the main (yuantiku) database. YuantikuDbHelper.init must have run.
 */
public class DbHelper {

    /**
     * Raw, so a call can be chained (getDao(X.class).queryBuilder()) and still be assigned to the
     * caller's typed builder.
     */
    @SuppressWarnings("rawtypes")
    public static RuntimeExceptionDao getDao(Class<?> clazz) {
        return YuantikuDbHelper.getRuntimeDao(clazz);
    }
}
