/*
 * Base for data-access classes. Each method forwards to the DatabaseProxy given at construction,
 * and writes are grouped by pairing beginWriteTransaction with endWriteTransaction on the proxy's
 * writable database.
 */
package unnamed;

import java.util.List;

public abstract class DatabaseAccessor
{
    private DatabaseProxy dbProxy;

    public DatabaseAccessor(DatabaseProxy dbProxy)
    {
        this.dbProxy = dbProxy;
    }

    public <T> List<T> query(String sql, RowMapper<T> rm, Object... args)
    {
        return dbProxy.queryList(sql, rm, args);
    }

    public <T> T queryForObject(String sql, RowMapper<T> rm, Object... args)
    {
        return dbProxy.queryOne(sql, rm, args);
    }

    public void update(String sql, Object... args)
    {
        dbProxy.execute(sql, args);
    }

    public void clear(String tableName)
    {
        dbProxy.deleteFrom(tableName);
    }

    public void beginWriteTransaction()
    {
        dbProxy.writeDatabase().beginTransaction();
    }

    /**
     * Only a true success commits. With false the transaction is left unmarked, so ending it rolls
     * back. Exceptions raised while ending are logged, not thrown.
     */
    public void endWriteTransaction(boolean success)
    {
        try
        {
            if (success)
            {
                dbProxy.writeDatabase().setTransactionSuccessful();
            }
            dbProxy.writeDatabase().endTransaction();
        }
        catch (Exception e)
        {
            LogUtils.error(this, e);
        }
    }
}
