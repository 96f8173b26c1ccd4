/*
 * Creates ActionInfo payloads: the numeric builders narrow down to buildActionWithSubject, which
 * stamps action id, user id and the current time in milliseconds, while buildActionFromPairs fills
 * string fields from alternating keys and values.
 */
package unnamed;

public class ActionInfoFactory {

    public static ActionInfo buildAction(int actionId) {
        // Takes the user id from the UserSession singleton.
        return buildActionForUser(actionId, UserSession.getInstance().getUserId());
    }

    public static ActionInfo buildActionForUser(int actionId, int userId) {
        // Passes -1 as subject type so the subjectType field is left out.
        return buildActionWithSubject(actionId, -1, userId);
    }

    public static ActionInfo buildActionWithSubject(int actionId, int subjectType, int userId) {
        ActionInfo info = new ActionInfo();
        info.putNumber("actionId", actionId)
            .putNumber("userId", userId)
            .putNumber("timestamp", System.currentTimeMillis());

        // Only zero or above is written; any negative value, such as -1, omits the key.
        if (subjectType >= 0) {
            info.putNumber("subjectType", subjectType);
        }

        return info;
    }

    public static ActionInfo buildActionFromPairs(String... keyValues) {
        ActionInfo info = new ActionInfo();

        // a trailing key without a value is ignored
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns a null key into "null", and a repeated key overwrites its
            // earlier value.
            info.putString(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }

        return info;
    }
}
