/*
 * Base giving subclasses the runtime provider, the Application from AppRuntime and the provider's
 * preference store, looked up on every call.
 */
package unnamed;

import android.app.Application;

public class AppComponent {
    protected RuntimeProvider getSession() {
        return RuntimeProvider.getInstance();
    }

    protected Application getApplication() {
        return AppRuntime.getInstance().getApplication();
    }

    protected AppPreferences getPreferences() {
        return getSession().getPreferenceStore();
    }
}
