package unnamed;

/**
 * Marks a table bean whose cached rows may be exported (listed in YuantikuDbHelper.cacheExporters).
 */
public interface CacheExporter {
}
