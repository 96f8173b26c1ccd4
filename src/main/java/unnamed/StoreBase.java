/*
 * Base for stores, giving access to the runtime provider, its preference store and its
 * ServerTimeDelta state store.
 */
package unnamed;

public class StoreBase {
    protected RuntimeProvider getSession() {
        return RuntimeProvider.getInstance();
    }

    protected AppPreferences getPreferences() {
        return getSession().getPreferenceStore();
    }

    protected ServerTimeDelta getServerTimeDelta() {
        return getSession().getStateStore();
    }
}
