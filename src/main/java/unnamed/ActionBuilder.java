/*
 * Builds the JsonParams for behaviour events. The create overloads chain down to the
 * three-argument form, which fills actionId, userId (taken from UserSession when omitted) and a
 * millisecond timestamp. createFromPairs turns alternating key and value strings into a flat
 * object.
 */
package unnamed;

public class ActionBuilder {

    public static JsonParams create(int actionId) {
        return create(actionId, UserSession.getInstance().getUserId());
    }

    public static JsonParams create(int actionId, int userId) {
        return create(actionId, -1, userId);
    }

    public static JsonParams create(int actionId, int subjectType, int userId) {
        JsonParams params = new JsonParams();
        params.put("actionId", actionId).put("userId", userId).put("timestamp", System.currentTimeMillis());
        // Only a negative subjectType is left out, so the -1 passed by the two-argument form means
        // the key is absent.
        if (subjectType >= 0) {
            params.put("subjectType", subjectType);
        }
        return params;
    }

    public static JsonParams createFromPairs(String... kvs) {
        JsonParams params = new JsonParams();
        // An odd trailing key has no value and is dropped: ("a","x","b") gives {"a":"x"}. No
        // arguments give an empty object.
        for (int i = 0; i + 1 < kvs.length; ) {
            if (i + 1 < kvs.length) {
                params.put(String.valueOf(kvs[i]), kvs[i + 1]);
            }

            i = i + 2;
        }
        return params;
    }
}
