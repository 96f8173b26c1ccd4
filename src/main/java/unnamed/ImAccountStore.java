package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What this device remembers of IM accounts: the identifier last signed out here (reused when a
 * new signature is obtained), and the identifiers that were logged out and must not log in again
 * by themselves.
 */
public class ImAccountStore {
    private static final String PREFS = "im_account";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_LOGGED_OUT = "logged_out_";
    private static final ImAccountStore instance = new ImAccountStore();

    private ImAccountStore() {
    }

    public static ImAccountStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ImManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getSavedIdentifier() {
        return prefs().getString(KEY_IDENTIFIER, null);
    }

    public boolean isLoggedOut(String identifier) {
        return identifier != null && prefs().getBoolean(KEY_LOGGED_OUT + identifier, false);
    }

    /**
     * Marks the identifier logged out; a null identifier is ignored.
     */
    public void setLoggedOut(String identifier) {
        if (identifier == null) {
            return;
        }
        prefs().edit().putBoolean(KEY_LOGGED_OUT + identifier, true).putString(KEY_IDENTIFIER, identifier).apply();
    }
}
