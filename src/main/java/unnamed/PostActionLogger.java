/*
 * Turns post events into behaviour records. Each public method skips a null post and builds an
 * actionInfo object with targetType 3, the post id and a reqId (-1 without extend info). It wraps
 * that with subjectType 3 and the method's action id, then uploads it through
 * UserActionUploadRequest.
 */
package unnamed;

import com.vallenix.android.moment.post.data.Post;

public class PostActionLogger {
    public static void logClick(Post post, int clickChannel, String pageId) {
        if (post == null) {
            return;
        }
        JsonParams params = wrapAction(2, buildPostParams(post).put("clickChannel", clickChannel));
        // pageId is put into the body and is also handed to the upload request.
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logImpression(Post post, String pageId) {
        if (post == null) {
            return;
        }
        JsonParams params = wrapAction(3, buildPostParams(post));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logStay(Post post, long duration, int clickChannel, String pageId) {
        if (post == null) {
            return;
        }
        // Elapsed milliseconds become whole seconds, rounded up: 999 gives 1, 1000 gives 1 and
        // 1001 gives 2.
        duration = (long) Math.ceil(1f * duration / 1000f);
        JsonParams params = wrapAction(11,
                buildPostParams(post).put("clickChannel", clickChannel).put("duration", duration));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    private static JsonParams wrapAction(int actionId, JsonParams sub) {
        return ActionBuilder.create(actionId)
                .put("subjectType", 3)
                .putActionInfo(sub);
    }

    private static JsonParams buildPostParams(Post post) {
        JsonParams params = ActionBuilder.createFromPairs()
                .put("targetType", 3)
                .put("targetId", post.getId());
        if (post.getExtendInfo() != null) {
            params.put("reqId", post.getExtendInfo().getReqId());
        } else {
            params.put("reqId", -1);
        }
        return params;
    }

    private static void send(String pageId, JsonParams params) {
        // This goes straight through UserActionUploadRequest rather than ActionLogSender, unlike
        // the article and question loggers.
        new UserActionUploadRequest(pageId, params).call(null);
    }
}
