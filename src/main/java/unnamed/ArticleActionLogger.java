/*
 * Turns article events into behaviour records. Each public method skips a null article and builds
 * an actionInfo object with targetType 1, the article id and a reqId. It wraps that in an event
 * with subjectType 1 and the method's own action id, then sends it through ActionLogSender.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;

public class ArticleActionLogger {

    public static void logClick(Article article, int clickChannel, String pageId) {
        if (article == null) {
            return;
        }
        JsonParams params = wrapAction(2, buildArticleParams(article).put("clickChannel", clickChannel));
        // pageId goes into the JSON body and, through send, into the request parameters as well.
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logImpression(Article article, String pageId) {
        if (article == null) {
            return;
        }
        JsonParams params = wrapAction(3, buildArticleParams(article));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logStay(Article article, long duration, int clickChannel, String pageId) {
        if (article == null) {
            return;
        }
        // Milliseconds become whole seconds, rounded up: 1500 gives 2, 1 gives 1, and 0 stays 0.
        duration = (long) Math.ceil(1f * duration / 1000f);
        JsonParams params = wrapAction(11,
                buildArticleParams(article).put("clickChannel", clickChannel).put("duration", duration));
        params.put("pageId", pageId);
        send(pageId, params);
    }

    public static void logDislike(Article article, int reason) {
        if (article == null) {
            return;
        }
        JsonParams params = wrapAction(17, buildArticleParams(article).put("reason", reason));
        // No pageId is put or passed here, so this upload carries no pageId in the body or the
        // parameters.
        send(null, params);
    }

    private static JsonParams wrapAction(int actionId, JsonParams sub) {
        return ActionBuilder.create(actionId)
                .put("subjectType", 1)
                .putActionInfo(sub);
    }

    private static JsonParams buildArticleParams(Article article) {
        JsonParams params = ActionBuilder.createFromPairs()
                .put("targetType", 1)
                .put("targetId", article.getId());
        // Without extend info the reqId is -1, so the key is present in every record.
        if (article.getExtendInfo() != null) {
            params.put("reqId", article.getExtendInfo().getReqId());
        } else {
            params.put("reqId", -1);
        }
        return params;
    }

    private static void send(String pageId, JsonParams params) {
        ActionLogSender.send(params, pageId);
    }
}
