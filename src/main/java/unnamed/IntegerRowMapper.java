/*
 * Maps each cursor row to the Integer read from column 0, returned as an untyped Object.
 */
package unnamed;

import android.database.Cursor;

public class IntegerRowMapper implements RowMapper
{
    @Override
    public Object mapRow(Cursor cursor) throws Exception
    {
        return readInt(cursor);
    }

    public Integer readInt(Cursor cursor) throws Exception
    {
        return cursor.getInt(0);
    }
}
