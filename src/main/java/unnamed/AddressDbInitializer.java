/*
 * Runs address setup once per process. The first init opens the address database helper, then
 * starts a thread that launches DistrictSyncThread to refresh the place table; later calls return
 * at once.
 */
package unnamed;

import android.content.Context;

public class AddressDbInitializer {
    private static volatile AddressDbInitializer instance;
    private boolean initialized = false;

    private AddressDbInitializer() {
    }

    public static AddressDbInitializer getInstance() {
        if (instance == null) {
            synchronized (AddressDbInitializer.class) {
                if (instance == null) {
                    instance = new AddressDbInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * The lock plus the flag keep concurrent first calls from running setup twice; the helper is
     * created before the sync starts because the sync reads it through
     * AddressDbHelper.getInstance.
     */
    public synchronized void init(final Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        initDatabase(context);
        new Thread() {
            @Override
            public void run() {
                super.run();
                new DistrictSyncThread(context).start();
            }
        }.start();

    }

    private void initDatabase(Context context) {
        AddressDbHelper.init(context);
    }
}
