package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.vallenix.android.uni.storage.proto.INoteSensitiveTable;
import com.vallenix.android.uni.storage.proto.ITable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache tables of the main database: every UniDbTable registers here when it is built, and
 * their create/drop steps and the course/user invalidations go through this class.
 */
public class CacheManager extends DatabaseProxy {

    private static final int CACHE_DB_VERSION = 1;

    private static volatile CacheManager instance;

    private final List<ITable> tables = new ArrayList<ITable>();
    private BitmapCache bitmapCache;

    private CacheManager() {
        super(CACHE_DB_VERSION);
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerTable(ITable table) {
        if (!tables.contains(table)) {
            tables.add(table);
        }
    }

    /** A copy of the registered tables; building DatabaseManager first registers all of them. */
    private synchronized List<ITable> getTables() {
        return new ArrayList<ITable>(tables);
    }

    private List<ITable> allTables() {
        DatabaseManager.getInstance();
        return getTables();
    }

    @Override
    protected String[] createStatements() {
        List<ITable> list = allTables();
        String[] statements = new String[list.size()];
        for (int i = 0; i < statements.length; i++) {
            statements[i] = list.get(i).createTableStatement();
        }
        return statements;
    }

    @Override
    protected String[] dropStatements() {
        List<ITable> list = allTables();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).tableName();
        }
        return names;
    }

    @Override
    public SQLiteDatabase readDatabase() {
        return YuantikuDbHelper.getInstance().getReadableDatabase();
    }

    @Override
    public SQLiteDatabase writeDatabase() {
        return YuantikuDbHelper.getInstance().getWritableDatabase();
    }

    public synchronized BitmapCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }
        return bitmapCache;
    }

    /** The user's own data of the course (notes) changed on the server: drops the local copies. */
    public void refreshUserData(int courseId, int userId) {
        for (ITable table : allTables()) {
            if (table instanceof INoteSensitiveTable) {
                // Note tables keep userId and courseId columns; all notes of that user and course go.
                execute("DELETE FROM " + table.tableName() + " WHERE userId=? AND courseId=?", userId, courseId);
            }
        }
    }

    /** The user's quiz changed: drops what was cached for that user's quiz. */
    public void clearUserCache(int userId) {
        for (ITable table : allTables()) {
            if (table instanceof QuizUpdatable) {
                ((QuizUpdatable) table).onQuizUpdate(userId);
            }
        }
    }

    /** A major data version of the course: drops all its cached data. */
    public void clearCourseCache(int courseId) {
        for (ITable table : allTables()) {
            if (table instanceof GlobalUpdatable) {
                ((GlobalUpdatable) table).onGlobalUpdate(courseId);
            }
        }
    }

    /** The course's own data changed: drops its cached data. */
    public void clearCourseData(int courseId) {
        clearCourseCache(courseId);
    }

    /** Drops the changed questions, or all question data of the course when discard is set. */
    public void syncQuestions(int courseId, boolean discard, int[] diff) {
        for (ITable table : allTables()) {
            if (table instanceof QuestionUpdatable) {
                if (discard && table instanceof GlobalUpdatable) {
                    ((GlobalUpdatable) table).onGlobalUpdate(courseId);
                } else if (diff != null && diff.length > 0) {
                    ((QuestionUpdatable) table).onQuestionUpdate(courseId, diff);
                }
            }
        }
    }

    /** Drops the changed keypoints, or all keypoint data of the course when discard is set. */
    public void syncKeypoints(int courseId, boolean discard, int[] diff) {
        for (ITable table : allTables()) {
            if (table instanceof KeypointUpdatable) {
                if (discard && table instanceof GlobalUpdatable) {
                    ((GlobalUpdatable) table).onGlobalUpdate(courseId);
                } else if (diff != null && diff.length > 0) {
                    ((KeypointUpdatable) table).onKeypointUpdate(courseId, diff);
                }
            }
        }
    }

    /** Empties every cache table. */
    public void clearAll() {
        for (ITable table : allTables()) {
            try {
                table.clear();
            } catch (Exception e) {
                LogUtils.error(this, e);
            }
        }
    }
}
