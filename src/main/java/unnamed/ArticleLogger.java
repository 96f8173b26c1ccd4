/*
 * Sends article click, read-duration and impression logs as BooleanActionRequests, each started
 * with call(null), through one lazily created shared instance. buildLog nests a document action
 * (request id, target type 1, article id) inside an action from ActionInfoFactory with subject
 * type 1. Only the action type differs between the methods: 2 for a click, 11 for read duration
 * and 3 for an impression. Each public method ignores a null article.
 */
package unnamed;

import android.widget.ListView;

import com.vallenix.android.module.feed.model.Article;

public class ArticleLogger {

    /**
     * Being volatile makes the double-checked lock in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ArticleLogger instance = null;

    private ArticleLogger() {
    }

    public static ArticleLogger getInstance() {
        if (instance == null) {
            synchronized (ArticleLogger.class) {
                if (instance == null) {
                    instance = new ArticleLogger();
                }
            }
        }
        return instance;
    }

    public void onClick(Article article, ListView listView, int position, String logName) {
        if (article == null) {
            return;
        }

        // An article of content type 4 with nonzero progress is not logged as a click.
        if (4 == article.getContentType() && article.progress != 0) {
            return;
        }

        // The suffix is the row's offset from the first visible row. For example, logName "feed"
        // at position 12 with first visible position 9 gives "feed.3".
        String name = logName + "." + (position - listView.getFirstVisiblePosition());
        ActionInfo openActionInfo = buildLog(article, 2);
        new BooleanActionRequest(name, openActionInfo).call(null);
    }

    public void logReadDuration(Article article, long readDuration) {
        // Uses an empty log name.
        logReadDurationFrom(article, readDuration, "");
    }

    public void logReadDurationFrom(Article article, long readDuration, String logName) {
        if (article == null) {
            return;
        }
        ActionInfo docActionInfo = new ActionInfo()
                .putString("reqId", article.getReqId())
                .putNumber("targetType", 1)
                .putString("targetId", article.getId())
                .putNumber("duration", readDuration);
        // buildLog already attaches one document action, and putAction then adds a second one that
        // carries the duration.
        ActionInfo actionInfo = buildLog(article, 11)
                .putAction(docActionInfo);
        new BooleanActionRequest(logName, actionInfo).call(null);
    }

    /**
     * Logs an impression of the article.
     *
     * @param article The article to log impression.
     * @param logName log name.
     */
    public void logImpression(Article article, String logName) {
        if (article == null) {
            return;
        }

        ActionInfo actionInfo = buildLog(article, 3);
        new BooleanActionRequest(logName, actionInfo).call(null);
    }

    private ActionInfo buildLog(Article article, int actionType) {
        ActionInfo docActionInfo = new ActionInfo()
                .putString("reqId", article.getReqId())
                .putNumber("targetType", 1)
                .putString("targetId", article.getId());
        return ActionInfoFactory.buildAction(actionType)
                .putNumber("subjectType", 1)
                .putAction(docActionInfo);
    }
}
