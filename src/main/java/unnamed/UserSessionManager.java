/*
 * Supplies session-scoped managers to RuntimeProvider and clears user data on logout. Its
 * constructor registers a local broadcast receiver for the "user.logout" action. That receiver
 * calls onUserLogout, which runs onReset to clear exercise caches and the user DataTable, then
 * clears user and common preferences. init must run before getInstance3, which casts the shared
 * RuntimeProvider instance. The getters hand back the other managers' singletons, several of them
 * under two names.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.uni.storage.DataTable;

public class UserSessionManager extends RuntimeProvider {
    private UserSessionManager() {
        // Registered with the application context, so the registration is not tied to any single
        // activity.
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserLogout();
            }
        }, new IntentFilter("user.logout"));
    }

    @Override
    public void onReset() {
        getExerciseCacheManager().reset();
        getDatabaseManager().getUserDataTable().clear();
    }

    public void onUserLogout() {
        onReset();
        getPreferenceManager().clearUserPreferences();
        getPreferenceManager().clearCommonPreferences();
    }

    public static void init() {
        if (instance == null) {
            // Locks on RuntimeProvider.class, not this class, while setting the inherited instance
            // field.
            synchronized (RuntimeProvider.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
    }

    public static UserSessionManager getInstance3() {
        // The cast fails if the shared instance is some other RuntimeProvider subclass.
        return (UserSessionManager) RuntimeProvider.getInstance();
    }

    @Override
    public PreferenceManager getPreferenceStore() {
        return getPreferenceManager();
    }

    @Override
    public ExerciseCacheManager getStateStore() {
        return getExerciseCacheManager();
    }

    public ExerciseCacheManager getMetaCacheManager() {
        return getStateStore();
    }

    public ExerciseCacheManager getExerciseCacheManager() {
        return ExerciseCacheManager.getInstance();
    }

    public PreferenceManager getPreferenceManager() {
        return PreferenceManager.getPreferenceManager();
    }

    public DatabaseManager getDatabaseManager() {
        return DatabaseManager.getInstance();
    }

    @Override
    public DataManager getNavigator() {
        return getLocalDataManager();
    }

    public DataManager getDataManager() {
        return getNavigator();
    }

    public DataManager getLocalDataManager() {
        return DataManager.getExternalCacheDir();
    }

    @Override
    public BitmapLoader getSessionStore() {
        return ImageLoader3.getInstance();
    }

    public DataTable getCommonDataTable() {
        return getDatabaseManager().getCommonDataTable();
    }

    public DataTable getUserDataTable() {
        return getDatabaseManager().getUserDataTable();
    }
}
