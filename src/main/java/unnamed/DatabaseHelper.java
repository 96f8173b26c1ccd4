package unnamed;

/**
 * DbHelper's getDao under the name some callers use.
 */
public class DatabaseHelper extends DbHelper {
}
