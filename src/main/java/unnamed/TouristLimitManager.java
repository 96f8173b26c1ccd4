/*
 * A singleton facade over TouristSession that holds no state of its own. Instance methods pass
 * token and limit queries straight through. The static methods open the tourist and login dialogs,
 * adapting this class's callback types to BaseDialog.DialogCallback. The DialogManager overloads
 * ignore their argument and use AppRuntime's current activity instead.
 */
package unnamed;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;

/** Tourist-account limits and prompts; the session state and dialogs are TouristSession's. */
public class TouristLimitManager {

    /**
     * Eagerly created, so getInstance always returns this one object.
     */
    private static final TouristLimitManager INSTANCE = new TouristLimitManager();

    private TouristLimitManager() {
    }

    public static TouristLimitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers from TouristSession's state, so a token set through either class is seen by both.
     */
    public boolean hasTouristAccount() {
        return TouristSession.getInstance().hasTouristAccount();
    }

    public String getTouristToken() {
        return TouristSession.getInstance().getTouristToken();
    }

    public void setTouristToken(String touristToken) {
        TouristSession.getInstance().setTouristToken(touristToken);
    }

    public boolean isOverLimit(String postAction) {
        return TouristSession.getInstance().isOverLimit(postAction);
    }

    /** The callback runs when the login prompt shown for the limit is cancelled. */
    public boolean checkLimitWithCallback(FbActivity activity, String postAction,
                                          final BaseDialog.CancelCallback callback) {
        // A null callback passes null on. Otherwise the cancel click is wrapped so that it calls
        // callback.onCancel. The boolean comes straight from TouristSession.
        return TouristSession.getInstance().checkLimitWithCallback(activity, postAction,
                callback == null ? null : new BaseDialog.DialogCallback() {
                    @Override
                    public void onCancelClick() {
                        callback.onCancel();
                    }
                });
    }

    public static void showTouristPrompt(FbActivity activity) {
        TouristSession.showTouristPrompt(activity);
    }

    /** A fragment's dialogs belong to the current activity, which hosts the prompt. */
    public static void showTouristPrompt(DialogManager dialogManager) {
        // The dialogManager argument is unused. When no activity is current, nothing is shown and
        // nothing is reported.
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        if (activity != null) {
            TouristSession.showTouristPrompt(activity);
        }
    }

    /**
     * finish is passed through unchanged; its meaning is up to TouristSession.
     */
    public static void showTouristDialog(FbActivity activity, boolean finish) {
        TouristSession.showTouristDialog(activity, finish);
    }

    public static void showTouristDialog(DialogManager dialogManager, boolean finish) {
        // Same lookup as showTouristPrompt, so with no current activity the dialog is silently
        // skipped.
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        if (activity != null) {
            TouristSession.showTouristDialog(activity, finish);
        }
    }

    public static void showLoginPrompt(FbActivity activity) {
        TouristSession.showLoginPrompt(activity);
    }

    /** The listener's onConfirm runs when the login prompt is cancelled, letting the caller go on. */
    public static void showLoginDialog(FbActivity activity, final BaseDialog.Listener listener) {
        // A null listener passes null, so a cancel then runs no caller code.
        TouristSession.showLoginDialog(activity, listener == null ? null : new BaseDialog.DialogCallback() {
            @Override
            public void onCancelClick() {
                listener.onConfirm();
            }
        });
    }
}
