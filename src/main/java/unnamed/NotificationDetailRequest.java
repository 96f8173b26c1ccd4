/*
 * Fetches the notification detail for one comment id with no form fields and decodes the raw reply
 * into a NotificationDetail through JsonUtils.
 */
package unnamed;

import com.vallenix.android.module.feed.model.NotificationDetail;
import com.vallenix.android.network.exception.DecodeResponseException;

public class NotificationDetailRequest extends ObjectApi<RequestParams.EmptyParams, NotificationDetail> {

    @Override
    public NotificationDetail decodeResponse(String rawData) throws DecodeResponseException {
        return parseNotificationDetail(rawData);
    }

    public NotificationDetailRequest(long commentId) {
        super(ArticleUrls.notificationDetailUrl(commentId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public NotificationDetail parseNotificationDetail(String rawData) throws DecodeResponseException {
        return JsonUtils.fromJson(rawData, NotificationDetail.class);
    }

}
