/*
 * Abstract provider of shared stores, held in a static `instance` that a subclass must assign.
 * Unlike `AppRuntime`, `getInstance` returns null until then instead of throwing.
 */
package unnamed;

public abstract class RuntimeProvider {
    protected static RuntimeProvider instance;

    public static RuntimeProvider getInstance() {
        return instance;
    }

    protected RuntimeProvider() {
    }

    public abstract AppPreferences getPreferenceStore();

    public abstract BitmapLoader getSessionStore();

    public abstract BitmapCache getNavigator();

    public abstract ServerTimeDelta getStateStore();

    public abstract void onReset();
}
