package unnamed;

/**
 * Marks a table bean whose rows are kept as a persistent cache (listed in YuantikuDbHelper.cachePersisters).
 */
public interface CachePersister {
}
