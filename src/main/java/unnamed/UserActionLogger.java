/*
 * Logs a click on a user profile. A null info is skipped, and actionInfo carries targetType 7, the
 * user id and a reqId. The event goes out with action id 2, subjectType 3 and pageId through
 * UserActionUploadRequest.
 */
package unnamed;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

public class UserActionLogger {
    public static void logClick(UserMainPageInfo mainPageInfo, int clickChannel, String pageId) {
        if (mainPageInfo == null) {
            return;
        }
        JsonParams params = wrapAction(2, buildUserParams(mainPageInfo).put("clickChannel", clickChannel));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    private static JsonParams wrapAction(int actionId, JsonParams sub) {
        return ActionBuilder.create(actionId)
                .put("subjectType", 3)
                .putActionInfo(sub);
    }

    private static JsonParams buildUserParams(UserMainPageInfo mainPageInfo) {
        JsonParams params = ActionBuilder.createFromPairs()
                .put("targetType", 7)
                .put("targetId", mainPageInfo.getUserInfo().getUserId());
        if (mainPageInfo.getUserInfo().getExtendInfo() != null) {
            params.put("reqId", mainPageInfo.getUserInfo().getExtendInfo().getReqId());
        } else {
            // Without extend info reqId is -1, so the key is present in every record.
            params.put("reqId", -1);
        }
        return params;
    }

    private static void send(String pageId, JsonParams params) {
        new UserActionUploadRequest(pageId, params).call(null);
    }
}
