package unnamed;

import com.vallenix.android.business.common.model.User;

/**
 * Base of the user session: reads of the logged-in user that don't depend on how it is stored.
 */
public abstract class BaseUserSession {

    public abstract User getUser();

    /** The user's nickname as stored, or null when no user is logged in or none is set. */
    public String getNicknameOrNull() {
        User user = getUser();
        return user == null ? null : user.getNickname();
    }
}
