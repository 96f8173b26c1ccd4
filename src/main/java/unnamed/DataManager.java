/*
 * Holds a single DataManager, a BitmapCache subclass. It is created on first use and returned by
 * getExternalCacheDir, using double-checked locking on a volatile field.
 */
package unnamed;

public class DataManager extends BitmapCache {
    private static volatile DataManager instance;

    private DataManager() {
    }

    static DataManager getExternalCacheDir() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }
}
