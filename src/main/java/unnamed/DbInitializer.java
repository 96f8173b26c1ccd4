/*
 * Runs one-time app setup through a lazily created singleton. The synchronized init first sets up
 * the database helper and then configures the downloader library with its own database enabled.
 * Only the first init call does the work; later calls return at once, even when given another
 * Context.
 */
package unnamed;

import android.content.Context;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.vallenix.android.module.video.table.DbHelper;

public class DbInitializer {
    /**
     * This flag is set before the setup calls run, so if one of them throws, later init calls
     * still skip setup.
     */
    private boolean initialized = false;

    /**
     * The field is volatile so the double-checked creation in getInstance never hands another
     * thread a half-built object.
     */
    private static volatile DbInitializer instance;

    private DbInitializer() {
    }

    public static DbInitializer getInstance() {
        if (instance == null) {
            synchronized (DbInitializer.class) {
                if (instance == null) {
                    instance = new DbInitializer();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        initDb(context);
        initConfig(context);
    }

    private void initDb(Context context) {
        DbHelper.init(context);
    }

    private void initConfig(Context context) {
        PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
    }
}
