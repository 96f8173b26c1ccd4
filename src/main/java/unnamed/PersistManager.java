/*
 * Creates the folder of the persistent object store under the app's internal files folder. with
 * wraps a context, config optionally swaps the default PersistConfig, and start makes the folder
 * if it is missing. A manager that is never started creates nothing.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Sets up the persistent object store: with(context).config(config).start() creates its folder
 * under the app's files folder.
 */
public class PersistManager {

    private final Context context;
    /**
     * Used when config is never called or is given null, so start always has a folder name.
     */
    private PersistConfig config = new PersistConfig();

    private PersistManager(Context context) {
        // Keeps the application context when there is one, so the manager does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PersistManager with(Context context) {
        return new PersistManager(context);
    }

    /**
     * A null argument is ignored and the current config stays in place.
     */
    public PersistManager config(PersistConfig config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    public void start() {
        // Example: with the default dirName "persist", the folder is <filesDir>/persist. A dirName
        // with slashes makes nested folders, which mkdirs creates along with any missing parents.
        File dir = new File(context.getFilesDir(), config.dirName);
        // The exists check makes repeated start calls harmless. mkdirs' boolean result is ignored,
        // so a failure to create the folder goes unreported.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
