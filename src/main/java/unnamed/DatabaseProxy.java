/*
 * SQLite helper that subclasses complete by supplying the schema statements and the readable and
 * writable databases. onCreate runs each create statement. onUpgrade drops every listed table and
 * recreates the schema, so stored rows are lost whatever the version numbers are. queryList and
 * queryOne run raw queries with their arguments turned into strings, map rows through a RowMapper
 * and close the cursor even on failure. execute and deleteFrom go to the writable database.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseProxy
{

    protected DatabaseProxy(int dbVersion)
    {
    }

    protected abstract String[] createStatements();

    /**
     * Returns table names, not SQL; dropTables wraps each name in DROP TABLE IF EXISTS.
     */
    protected abstract String[] dropStatements();

    public abstract SQLiteDatabase readDatabase();

    public abstract SQLiteDatabase writeDatabase();

    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        dropTables(db);
        createTables(db);
    }

    private void createTables(SQLiteDatabase db)
    {
        LogUtils.debug(this, "create all table");
        String[] sqls = createStatements();
        for (String sql : sqls)
        {
            LogUtils.debug(this, sql);
            db.execSQL(sql);
        }
    }

    private void dropTables(SQLiteDatabase db)
    {
        LogUtils.debug(this, "drop all table");
        String[] tableNames = dropStatements();
        for (String tableName : tableNames)
        {
            String sql = "DROP TABLE IF EXISTS " + tableName;
            LogUtils.debug(this, sql);
            db.execSQL(sql);
        }
    }

    public void deleteFrom(String tableName)
    {
        execute("DELETE FROM " + tableName);
    }

    public <T> List<T> queryList(String sql, RowMapper<T> rm, Object... args)
    {
        List<T> list;
        SQLiteDatabase readableDatabase = readDatabase();
        Cursor cursor = null;
        try
        {
            cursor = readableDatabase.rawQuery(sql, toArgs(args));
            list = new ArrayList<T>();
            // A row whose mapper throws is logged and skipped, and so is a row mapped to null. The
            // list can therefore be shorter than the row count, and it is empty when nothing
            // matches.
            while (cursor.moveToNext())
            {
                T tmp;
                try
                {
                    tmp = rm.mapRow(cursor);
                }
                catch (Exception e)
                {
                    tmp = null;
                    LogUtils.error(this, "Fail to map row", e);
                }
                if (tmp != null)
                {
                    list.add(tmp);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    public <T> T queryOne(String sql, RowMapper<T> rm, Object... args)
    {
        SQLiteDatabase readableDatabase = readDatabase();
        Cursor cursor = null;
        try
        {
            cursor = readableDatabase.rawQuery(sql, toArgs(args));
            // Only the first row is mapped. No rows, a failing mapper or a null mapping all return
            // null.
            if (cursor.moveToFirst())
            {
                try
                {
                    return rm.mapRow(cursor);
                }
                catch (Exception e)
                {
                    LogUtils.error(this, "Fail to map row", e);
                    return null;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    public void execute(String sql, Object... args)
    {
        SQLiteDatabase writableDatabase = writeDatabase();
        writableDatabase.execSQL(sql, args);
    }

    private String[] toArgs(Object... args)
    {
        // No arguments gives null instead of an empty array. Otherwise each argument goes through
        // String.valueOf, so 5 becomes "5" and a null argument becomes the text "null".
        if (ArrayUtils.isEmpty(args))
        {
            return null;
        }
        String[] results = new String[args.length];
        for (int i = 0; i < results.length; i++)
        {
            results[i] = String.valueOf(args[i]);
        }
        return results;
    }
}
