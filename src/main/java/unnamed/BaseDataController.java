/*
 * Base for data controllers. It routes the session, preference and server-time providers to parts
 * of the UserSessionManager singleton, so subclasses reach the exercise cache, preference manager
 * and local database through one hub.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.common.activity.FbActivity;

public class BaseDataController extends StoreBase {

    @Override
    protected RuntimeProvider getSession() {
        return getDataHub();
    }

    @Override
    protected AppPreferences getPreferences() {
        return getPrefs();
    }

    @Override
    protected ServerTimeDelta getServerTimeDelta() {
        return getCache();
    }

    protected UserSessionManager getDataHub() {
        return UserSessionManager.getInstance3();
    }

    protected ExerciseCacheManager getCache() {
        return getDataHub().getExerciseCacheManager();
    }

    protected PreferenceManager getPrefs() {
        return getDataHub().getPreferenceManager();
    }

    protected DatabaseManager getLocalStore() {
        return getDataHub().getDatabaseManager();
    }

    protected FbActivity getActivity() {
        return LoginErrorHandler.getInstance().getCurrentActivity();
    }

    /**
     * Returns 0 instead of throwing when no user is logged in, so callers must treat 0 as "no
     * user".
     */
    protected int getUserId() {
        try {
            return UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            return 0;
        }
    }
}
