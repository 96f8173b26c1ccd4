/*
 * Uploads one behaviour event. send hands submitLog to NetworkCalls on the io scheduler, and
 * submitLog posts the event's JSON string to the user action upload URL.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.apache.commons.lang3.StringUtils;
/**
 * 用户行为数据上报
 */
public class ActionLogSender extends BaseViewModel {

    /**
     * Fire and forget: both the result and any error reach empty handlers, so callers learn
     * nothing of the outcome.
     */
    public static void send(JsonParams params, String pageId) {
        NetworkCalls.requestAsync(() -> submitLog(pageId, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { }, throwable -> { });
    }

    private static Boolean submitLog(String pageId, JsonParams params) throws Exception {
        RequestParams requestParams = new RequestParams();
        // A null or empty pageId adds no pageId request parameter.
        if (!StringUtils.isEmpty(pageId)) {
            requestParams.addParam("pageId", pageId);
        }
        return (Boolean) NetworkCalls.requestTyped(
                ArticleUrls2.userActionUploadUrl(),
                requestParams, params.toJsonString(), Boolean.class);
    }
}
